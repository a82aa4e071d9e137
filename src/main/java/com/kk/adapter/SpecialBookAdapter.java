/*
 * Shows SeriesInfo and BookList entries in one shared layout, with a SpecialBookHolder for every
 * row. createViewHolder forwards to createLegacyViewHolder, which builds that holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookList;
import app.ui.holder.SpecialBookHolder;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.SeriesInfo;

public class SpecialBookAdapter extends BaseClassifyAdapter {
    @Override
    protected BaseItemHolder createViewHolder(View view, Context context, int viewType) {
        // A subclass override of createLegacyViewHolder takes effect here, and its
        // SpecialBookHolder return type fits this BaseItemHolder signature.
        return createLegacyViewHolder(view, context, viewType);
    }

    public SpecialBookAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Both classes map to the same layout, so the holder must be able to fill it from either a
        // SeriesInfo or a BookList.
        addViewType(SeriesInfo.class, R.layout.item_book_special_list_new);
        addViewType(BookList.class, R.layout.item_book_special_list_new);
    }

    protected SpecialBookHolder createLegacyViewHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new SpecialBookHolder(view, context);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
