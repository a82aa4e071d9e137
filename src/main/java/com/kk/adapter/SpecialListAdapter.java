/*
 * Lists SeriesInfo entries in item_book_special_list, with a BookSeriesHolder for each row, on the
 * SDK MyBaseAdapter base.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookSeriesHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.SeriesInfo;

public class SpecialListAdapter extends MyBaseAdapter<SeriesInfo, Void> {
    public SpecialListAdapter(Context context) {
        super(context);
        // Registers the SeriesInfo layout as soon as the base constructor returns. None of the
        // other MyBaseAdapter subclasses here call onInitViewType from their constructors.
        onInitViewType();
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(SeriesInfo.class, R.layout.item_book_special_list);
    }

    @Override
    protected BaseItemHolder<SeriesInfo, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // There is one holder class for every row, since SeriesInfo is the only registered type.
        return new BookSeriesHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
