/*
 * Shows a list of Book items, each inflated from item_pr_list and bound by a PrListHolder.
 * onInitViewType registers that one row type, onCreateViewHolder wraps each row view in a holder,
 * and onDestory releases nothing of its own.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.PrListHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Book;

public class PRListAdapter extends MyBaseAdapter<Book, Void> {
    public PRListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(Book.class, R.layout.item_pr_list);
    }

    @Override
    protected BaseItemHolder<Book, Void> onCreateViewHolder(View v, Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // One holder class serves every row, because Book is the only registered row type.
        return new PrListHolder(v, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
