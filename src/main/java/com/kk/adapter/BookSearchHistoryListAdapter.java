/*
 * Displays past search terms as TimestampedString items on the generic base adapter, each inflated
 * from the search history row layout and bound by a SearchHistoryViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SearchHistoryViewHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.TimestampedString;

public class BookSearchHistoryListAdapter extends MyBaseAdapter<TimestampedString, Void> {

    public BookSearchHistoryListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(TimestampedString.class, R.layout.item_book_search_history);
    }

    @Override
    protected com.kk.base.BaseItemHolder<TimestampedString, Void> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // One holder is created per inflated view, whatever the position, since only one item
        // class is registered.
        return new SearchHistoryViewHolder(view, context);
    }

    /**
     * No fields are held here, so there is nothing to tear down.
     */
    @Override
    protected void onDestory() {
    }
}
