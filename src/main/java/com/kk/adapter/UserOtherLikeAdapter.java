/*
 * Shows BookInfo entries in a recycler list with one layout, each bound by EverybodyLookHolder.
 * createItemHolder forwards to createHolder, whose narrower return type lets a subclass override
 * holder creation and still return an EverybodyLookHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.EverybodyLookHolder;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.base.NewRecyclerViewAdapter;

public class UserOtherLikeAdapter extends NewRecyclerViewAdapter {

    public UserOtherLikeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        this.addViewType(BookInfo.class, R.layout.item_book_everybody_look_list);
    }

    @Override
    protected RecyclerItemHolder createItemHolder(View view, Context context, int viewType) {
        // viewType is passed on, but it picks nothing, because only one type is registered.
        return createHolder(view, context, viewType);
    }

    protected EverybodyLookHolder createHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Every view type yields the same holder class.
        return new EverybodyLookHolder(view, context);
    }


    @Override
    protected void onRelease() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }
}
