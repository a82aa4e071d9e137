/*
 * Extends the hot-list adapter with one extra row kind, a trailing "more" footer, whose type index
 * comes just after the parent's own types, so the parent's type numbers stay unchanged.
 * createItemView and createHolder both test for that index and otherwise defer to the parent.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.AbstractItemHolder;
import app.ui.holder.MoreFooterHolder;

import com.app.R;
import com.zalratec.model.ListItem;
import com.zalratec.model.MoreLink;

public class BookRecommendationAdapter extends HotAdapter {
    public BookRecommendationAdapter(Context context) {
        super(context);
    }

    // One extra view type on top of the parent's: the trailing "more" row.
    @Override
    public int getViewTypeCount() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return super.getViewTypeCount() + 1;
    }

    /**
     * Returns the parent's count without the footer, which is also the footer's type index; for
     * example, a parent count of 5 gives types 0 to 4 plus footer type 5.
     */
    public int getBaseViewTypeCount() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return super.getViewTypeCount();
    }

    @Override
    protected View createItemView(int viewType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (viewType == super.getViewTypeCount()) {
            // Inflated with a null root, so the layout's own root layout params are not resolved
            // against a container here.
            return inflater.inflate(R.layout.item_br_end_more_layout, null);
        }
        return super.createItemView(viewType);
    }

    @Override
    protected AbstractItemHolder createHolder(int viewType, ListItem item, int position) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (viewType == super.getViewTypeCount()) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            // The footer holder is given the list item as its host and the row position, then
            // returned instead of a parent holder.
            AbstractItemHolder<MoreLink> view = new MoreFooterHolder();
            view.setHost(item);
            view.setPosition(position);
            return view;
        }
        return super.createHolder(viewType, item, position);
    }
}
