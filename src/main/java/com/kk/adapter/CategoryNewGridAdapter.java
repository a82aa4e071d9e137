/*
 * Fills a grid of ChannelItem cells: ChannelItem is registered against
 * item_fg_book_lib_classify_grid on the base view adapter, and each inflated cell is bound by a
 * BookClassifyHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookClassifyHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.ChannelItem;

public class CategoryNewGridAdapter extends NewBaseViewAdapter {
    public CategoryNewGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(ChannelItem.class, R.layout.item_fg_book_lib_classify_grid);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // viewType and item are ignored, so every cell, at any position, gets a
        // BookClassifyHolder.
        return new BookClassifyHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
