/*
 * Shows search results from six model classes, with one holder class for all rows. Four book-like
 * classes share one row layout, TimestampedString has its own row layout and PlaceholderModel2
 * maps to a divider layout. createViewHolder returns a SearchResultHolder for each of them.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.SearchResultHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Book;
import com.zalratec.model.BookGroup;
import com.zalratec.model.BookSummary2;
import com.zalratec.model.PlaceholderModel2;
import com.zalratec.model.TimestampedString;

public class SpecialBookSearchAdapter extends NewBaseViewAdapter {
    public SpecialBookSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Book, BookInfo, BookSummary2 and BookGroup all map to item_special_lenovo_book_item, so
        // that layout is filled from four different classes.
        addViewType(Book.class, R.layout.item_special_lenovo_book_item);
        addViewType(BookInfo.class, R.layout.item_special_lenovo_book_item);
        addViewType(BookSummary2.class, R.layout.item_special_lenovo_book_item);
        addViewType(BookGroup.class, R.layout.item_special_lenovo_book_item);
        addViewType(TimestampedString.class, R.layout.item_special_lenovo_online_item);
        addViewType(PlaceholderModel2.class, R.layout.layout_divider_e5e5e5_yes_padding);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, Context context, int viewType, Object obj) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // There is no branch on viewType or obj, so SearchResultHolder has to cope with the book
        // layout, the online item layout and the divider alike.
        return new SearchResultHolder(view, context);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
