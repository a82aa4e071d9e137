/*
 * Shows ShelfItem entries as the category list of the cloud bookshelf, each bound through
 * CategoryHolder to a single row layout. It holds no state, and its teardown hook does no work.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CategoryHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.ShelfItem;

public class UserCloudBookShelfCategoryAdapter extends MyBaseAdapter<ShelfItem, Void> {

    public UserCloudBookShelfCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // With one registration, every ShelfItem row uses the category list layout.
        this.addViewType(ShelfItem.class, R.layout.item_user_cloud_bf_category_list);
    }

    @Override
    protected com.kk.base.BaseItemHolder<ShelfItem, Void> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // Each created holder wraps one inflated category row.
        return new CategoryHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
