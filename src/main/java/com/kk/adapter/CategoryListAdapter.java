/*
 * Lists categories through the generic base adapter, typed by Category2 for items and CheckState2
 * as the second type argument, which the holder shares; Category2 maps to the category list row
 * layout, and a CategoryListHolder binds each view.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CategoryListHolder;
import app.ui.holder.CheckState2;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Category2;

public class CategoryListAdapter extends MyBaseAdapter<Category2, CheckState2> {

    public CategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        addViewType(Category2.class, R.layout.item_category_list);
    }

    @Override
    protected com.kk.base.BaseItemHolder<Category2, CheckState2> onCreateViewHolder(View view, Context context) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Unlike the Void-typed adapters, the holder built here carries the CheckState2 type as
        // well, matching the adapter's second type argument.
        return new CategoryListHolder(view, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
