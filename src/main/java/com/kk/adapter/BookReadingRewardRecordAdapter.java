/*
 * Lists records that mix two model classes, UserInfo and BookSummary, on the base view adapter;
 * both are registered to the same row layout, and every row is bound by an AppreciateHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.AppreciateHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.BookSummary;
import com.zalratec.model.UserInfo;

public class BookReadingRewardRecordAdapter extends NewBaseViewAdapter {

    public BookReadingRewardRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(UserInfo.class, R.layout.item_special_book_granted_list3);
        // Both classes share one layout, so rows of either kind are inflated from the same view
        // tree and handed to the same holder class.
        addViewType(BookSummary.class, R.layout.item_special_book_granted_list3);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A single holder class receives both UserInfo and BookSummary rows, since viewType and
        // item are not consulted.
        return new AppreciateHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
