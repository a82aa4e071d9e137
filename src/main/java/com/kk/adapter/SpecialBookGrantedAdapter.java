/*
 * Lists UserInfo and BookSummary entries in one shared layout, building an AppreciateHolder for
 * every row regardless of which class the row holds.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.AppreciateHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.BookSummary;
import com.zalratec.model.UserInfo;

public class SpecialBookGrantedAdapter extends NewBaseViewAdapter {
    public SpecialBookGrantedAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The two classes share a layout, so the one holder has to bind both a UserInfo and a
        // BookSummary object into the same views.
        addViewType(UserInfo.class, R.layout.item_special_book_granted_list2);
        addViewType(BookSummary.class, R.layout.item_special_book_granted_list2);
    }

    @Override
    protected BaseViewHolder createViewHolder(View view, Context context, int viewType, Object obj) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // viewType and obj are ignored here, so any class later added in initViewTypes would also
        // get an AppreciateHolder.
        return new AppreciateHolder(view, context);
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
