/*
 * Renders hot search words: SearchHotWord items are registered to the hot-key row layout on the
 * base view adapter, and every view passed to onCreateViewHolder is bound by a
 * SearchHotKeyViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchHotKeyViewHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.SearchHotWord;

public class BookSearchHotKeyAdapter extends NewBaseViewAdapter {

    public BookSearchHotKeyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(SearchHotWord.class, R.layout.item_book_search_hot_key_layout);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view, Context context, int viewType, Object item) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // viewType and item are not consulted, so any item routed here ends up in a hot-key
        // holder.
        return new SearchHotKeyViewHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
