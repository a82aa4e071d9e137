/*
 * Shows BookInfo entries in the item_book_list layout through BookListHolder4 rows that have
 * category display switched on.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.BookListHolder4;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;

public class SpecialDetailListAdapter extends NewBaseViewAdapter {
    public SpecialDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(BookInfo.class, R.layout.item_book_list);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, Context context, int viewType, Object obj) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        BookListHolder4 h = new BookListHolder4(view, context);
        // This is set on each holder right after it is built and before it is returned, so every
        // row this adapter creates shows the category. Without this call the holder keeps its own
        // default.
        h.setShowCategory(true);
        return h;
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
