/*
 * Shows SeriesInfo and BookList entries in one shared layout on the NewBaseViewAdapter base,
 * building a BookNewHolder for each row.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookList;
import app.ui.holder.BookNewHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.SeriesInfo;

public class SpecialListAdapterNew extends NewBaseViewAdapter {
    public SpecialListAdapterNew(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Both classes use item_book_special_list_new, the same pair of registrations as
        // SpecialBookAdapter, but here the rows get a BookNewHolder instead.
        addViewType(SeriesInfo.class, R.layout.item_book_special_list_new);
        addViewType(BookList.class, R.layout.item_book_special_list_new);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, Context context, int viewType, Object obj) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The holder ignores viewType and obj, so it must be able to bind from either a SeriesInfo
        // or a BookList.
        return new BookNewHolder(view, context);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
