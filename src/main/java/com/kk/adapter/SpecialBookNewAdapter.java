/*
 * Shows Book entries in a single layout and builds a SpecialBookListHolder for each row.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SpecialBookListHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Book;

public class SpecialBookNewAdapter extends NewBaseViewAdapter {
    public SpecialBookNewAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // This is a single registration, so the adapter has just one class-to-layout pair for the
        // holder below to fill.
        addViewType(Book.class, R.layout.item_special_book_new_list);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, Context context, int viewType, Object obj) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The holder class is fixed whatever viewType or obj arrives, so it must handle every
        // class registered above.
        return new SpecialBookListHolder(view, context);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
