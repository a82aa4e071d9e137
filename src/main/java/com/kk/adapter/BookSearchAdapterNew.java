/*
 * Takes the same TimestampedString list as the older search adapter but uses the newer search row
 * layout and SearchNewBookViewHolder, so either adapter can be given the same data.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchNewBookViewHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.TimestampedString;

public class BookSearchAdapterNew extends MyBaseAdapter<TimestampedString, Void> {

    public BookSearchAdapterNew(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(TimestampedString.class, R.layout.item_book_search_new);
    }

    @Override
    protected com.kk.base.BaseItemHolder<TimestampedString, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new SearchNewBookViewHolder(view, context);
    }

    /**
     * Nothing is released here; the class keeps no fields of its own.
     */
    @Override
    protected void onDestory() {
    }
}
