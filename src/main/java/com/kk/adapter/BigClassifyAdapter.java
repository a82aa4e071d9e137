/*
 * Lists Category entries, each inflated from the big classify layout and bound by a
 * CategoryTagViewHolder, with ToggleState2 as the per-item state type. The adapter keeps no state
 * of its own, so onDestory has nothing to release.
 */
package com.kk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ui.holder.CategoryTagViewHolder;
import app.ui.holder.ToggleState2;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.Category;

public class BigClassifyAdapter extends MyBaseAdapter<Category, ToggleState2> {

    /**
     * Accepts an Activity rather than a plain Context and hands it to the base adapter as its
     * context.
     */
    public BigClassifyAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onInitViewType() {
        addViewType(Category.class, R.layout.item_fg_book_library_big_classify_list);
    }

    @Override
    protected BaseItemHolder<Category, ToggleState2> onCreateViewHolder(View itemView,
                                                                        Context context) {
        return new CategoryTagViewHolder(itemView, context);
    }

    @Override
    protected void onDestory() {

    }
}
