/*
 * Lists BookInfo entries with the same hot-style row layout used for Book lists, bound here by
 * HotBookStyle2AuthorHolder. The adapter keeps no state, and onDestory does no work.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.HotBookStyle2AuthorHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;

/**
 * VIP专区
 */
public class VIPZoneCard2Adapter extends MyBaseAdapter<BookInfo, Void> {

    public VIPZoneCard2Adapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // The layout is shared with Book-based lists, but BookInfo is the registered class here.
        this.addViewType(BookInfo.class, R.layout.item_book_hot_style_2_layout_2);
    }

    @Override
    protected com.kk.base.BaseItemHolder<BookInfo, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // Each row view gets its own HotBookStyle2AuthorHolder.
        return new HotBookStyle2AuthorHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
