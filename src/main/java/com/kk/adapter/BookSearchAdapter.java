/*
 * Lists search entries held as TimestampedString values on the generic base adapter, using the
 * book search row layout and binding each inflated row through a SearchBookViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchBookViewHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.TimestampedString;

public class BookSearchAdapter extends MyBaseAdapter<TimestampedString, Void> {

    public BookSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(TimestampedString.class, R.layout.item_book_search);
    }

    @Override
    protected com.kk.base.BaseItemHolder<TimestampedString, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Every row gets the same holder class, because this factory receives neither a view type
        // nor the item.
        return new SearchBookViewHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
