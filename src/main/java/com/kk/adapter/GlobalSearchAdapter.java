/*
 * Fills a list adapter with search results. MyBaseAdapter maps the SearchResult type to its layout
 * and asks onCreateViewHolder for a holder. The getView override lets the base class build or
 * reuse the row, then applies the current ThemeManager theme only to rows built on this call.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.app.util.BookSearchUtil;

import com.kk.base.BaseItemHolder;
import app.resource.manager.ThemeManager;
import app.ui.holder.SearchItemHolder;

/**
 * One row type: BookSearchUtil.SearchResult items, inflated from item_search and bound by
 * SearchItemHolder.
 */
public class GlobalSearchAdapter extends MyBaseAdapter<BookSearchUtil.SearchResult, Void> {

    public GlobalSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        addViewType(BookSearchUtil.SearchResult.class, R.layout.item_search);
    }

    @Override
    protected BaseItemHolder<BookSearchUtil.SearchResult, Void> onCreateViewHolder(
            View itemView, Context context) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return new SearchItemHolder(itemView, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Has to be captured before super.getView, because the returned view no longer shows
        // whether it was recycled. A reused row was themed when it was first built, so theming is
        // skipped for it.
        final boolean is_new_view = convertView == null;
        View itemView = super.getView(position, convertView, parent);
        if (is_new_view) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            ThemeManager.getInstance().applyTheme(itemView);
        }

        return itemView;
    }

    @Override
    protected void onDestory() {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
