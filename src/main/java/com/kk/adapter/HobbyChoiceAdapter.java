/*
 * Lists BookTag entries in a RecyclerView adapter with one row layout, item_hobby_choice_recycler,
 * and a HobbyChoiceHolder for each row. It extends NewRecyclerViewAdapter without a type argument
 * and registers its single view type in onInitViewType.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.kk.base.NewRecyclerViewAdapter;

import app.model.BookTag;
import app.ui.holder.HobbyChoiceHolder;

public class HobbyChoiceAdapter extends NewRecyclerViewAdapter {

    public HobbyChoiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        addViewType(BookTag.class, R.layout.item_hobby_choice_recycler);
    }

    @Override
    protected BaseItemHolder createItemHolder(View itemView, Context context, int viewType) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new HobbyChoiceHolder(itemView, context);
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

    }
}
