/*
 * Presents book tag entries through the generic base adapter, registering BookTagInfo against the
 * tag list row layout and binding each inflated view with a TagHolder; the second type argument is
 * Void.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.TagHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.BookTagInfo;

public class BookTagListAdapter extends MyBaseAdapter<BookTagInfo, Void> {

    public BookTagListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(BookTagInfo.class, R.layout.item_tag_list);
    }

    @Override
    protected com.kk.base.BaseItemHolder<BookTagInfo, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Called once per inflated view; with no viewType parameter, every row receives the same
        // holder class.
        return new TagHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
