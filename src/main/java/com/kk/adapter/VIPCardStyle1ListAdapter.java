/*
 * Lists Book entries in the item_book_hot_style_2_layout_2 row, each bound by HotBookStyle2Holder.
 * The adapter has no state of its own, and onDestory does no work.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.HotBookStyle2Holder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Book;

public class VIPCardStyle1ListAdapter extends MyBaseAdapter<Book, Void> {

    public VIPCardStyle1ListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // Book is the only registered class, so all rows share this layout.
        this.addViewType(Book.class, R.layout.item_book_hot_style_2_layout_2);
    }

    @Override
    protected com.kk.base.BaseItemHolder<Book, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // Each inflated row view gets its own HotBookStyle2Holder.
        return new HotBookStyle2Holder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }
}
