/*
 * Lists note records (PagePositionRecord) using one of two row layouts, chosen per item from its
 * isCanScroll flag, while a single holder class serves both. getLayoutId makes the layout choice;
 * onCreateHolder ignores both the view type and the object.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.NoteDetailHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.PagePositionRecord;

import java.util.Set;

/**
 * 我的笔记的适配器
 */

public class UserNotesDetailAdapter extends NewBaseViewAdapter {

    public UserNotesDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Both layouts are registered for the same class, so getLayoutId alone decides which one a
        // record gets.
        this.addViewType(PagePositionRecord.class, R.layout.item_user_notes_detail_list);
        this.addViewType(PagePositionRecord.class, R.layout.item_user_notes_detail_list_b);
    }

    @Override
    protected BaseViewHolder onCreateHolder(View view, Context context, int viewType, Object object) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // Every row gets NoteDetailHolder, so that holder has to work with views inflated from
        // either layout.
        return new NoteDetailHolder(view, context);

    }

    @Override
    protected int getLayoutId(Object object, Set<Integer> types) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        if (object instanceof PagePositionRecord) {
            if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

            final PagePositionRecord data = (PagePositionRecord) object;
            // Scrollable records take the first layout and all others take the _b variant; for
            // example, isCanScroll() returning false gives item_user_notes_detail_list_b.
            if (data.isCanScroll()) {
                if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                return R.layout.item_user_notes_detail_list;
            } else {
                return R.layout.item_user_notes_detail_list_b;
            }
        }
        // Anything that is not a PagePositionRecord falls back to the scrollable-row layout
        // instead of to the base class.
        return R.layout.item_user_notes_detail_list;
    }

    @Override
    protected void onRelease() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }
}
