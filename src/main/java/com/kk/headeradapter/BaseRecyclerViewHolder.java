package com.kk.headeradapter;

import android.content.Context;
import android.view.View;

import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.base.BaseViewHolder;

/**
 * The holder of a BaseRecyclerViewAdapter row; setItem binds a row to it.
 */
public abstract class BaseRecyclerViewHolder extends BaseViewHolder {

    public BaseRecyclerViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    public void setItem(ListItem2 item) {
        performBind(item, getAdapterPosition());
    }
}
