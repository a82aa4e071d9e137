/*
 * Lists BookInfo entries in a single registered layout, building each row as a
 * SignAwardRecommendHolder that receives the layoutMode fixed at construction, so all rows of one
 * adapter share that mode.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.SignAwardRecommendHolder;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;

public class SignAwardRecommendAdapter extends NewRecyclerViewAdapter {
    private int layoutMode;

    public SignAwardRecommendAdapter(Context context, int layoutMode) {
        super(context);
        this.layoutMode = layoutMode;
    }

    @Override
    protected void registerLayouts() {
        addViewType(BookInfo.class, R.layout.item_sign_award_recommend_recycler);
    }

    @Override
    protected SignAwardRecommendHolder createViewHolder(View itemView, Context context, int viewType) {
        return new SignAwardRecommendHolder(itemView, context, layoutMode);
    }


    @Override
    protected void onRelease() {

    }
}
