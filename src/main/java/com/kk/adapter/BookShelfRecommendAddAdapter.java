/*
 * Lists recommended books on the base view adapter: Book is the one registered item class, laid
 * out with item_bfr_add_layout, and each inflated view is bound by a RecommendBookHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.RecommendBookHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Book;

public class BookShelfRecommendAddAdapter extends NewBaseViewAdapter {

    public BookShelfRecommendAddAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(Book.class, R.layout.item_bfr_add_layout);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The holder choice ignores viewType and item, so every row, at any position, gets the
        // same holder class.
        return new RecommendBookHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
