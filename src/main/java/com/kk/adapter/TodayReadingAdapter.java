/*
 * Shows BookItem4 entries in item_today_read_layout, with a TodayReadHolder per row, on the raw
 * RecyclerViewAdapter base.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.TodayReadHolder;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.kk.divider.RecyclerViewAdapter;
import com.zalratec.model.BookItem4;

public class TodayReadingAdapter extends RecyclerViewAdapter {
    @Override
    protected AbstractItemHolder createViewHolder(View v, Context context, int viewType) {
        // Forwards to createTodayReadingViewHolder, so a subclass override of that method, with
        // its narrower TodayReadHolder return type, decides the holder.
        return createTodayReadingViewHolder(v, context, viewType);
    }

    public TodayReadingAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // There is one class and one layout here, so createTodayReadingViewHolder ignores
        // viewType.
        registerViewType(BookItem4.class, R.layout.item_today_read_layout);
    }

    protected TodayReadHolder createTodayReadingViewHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new TodayReadHolder(view, context);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
