/*
 * Builds the welfare center list from four model classes: section titles, tasks, and two
 * placeholder classes that render as 5dp and 1dp divider lines. initViewTypes registers one layout
 * per class, and createItemHolder maps the numeric view type to a holder, with both dividers
 * sharing DividerViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.DividerViewHolder;
import app.ui.holder.DividerViewHolder;
import app.ui.holder.WelfareTaskHolder;
import app.ui.holder.WelfareTitleHolder;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.base.NewRecyclerViewAdapter;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.TitleDesc;
import com.zalratec.model.WelfareTask;

/**
 * 福利中心的适配器
 */
public class WelfareCenterAdapter extends NewRecyclerViewAdapter {

    public WelfareCenterAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        this.addViewType(TitleDesc.class, R.layout.item_welfare_center_subtitle);
        this.addViewType(WelfareTask.class, R.layout.item_welfare_center_task_item);
        // Separate placeholder classes let the list choose between the 5dp and 1dp divider layouts
        // per entry.
        this.addViewType(PlaceholderModel.class, R.layout.layout_5dp_divider);
        this.addViewType(PlaceholderModelTwo.class, R.layout.layout_1dp_divider);
    }

    @Override
    protected RecyclerItemHolder createItemHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        RecyclerItemHolder holder = null;
        // The cases pair, in order, with the registrations above: title, task, 5dp divider, 1dp
        // divider. Reordering those calls needs the same change here, and any other view type
        // leaves holder null.
        switch (viewType) {
            case 0:
                holder = new WelfareTitleHolder(view, context);
                break;
            case 1:
                holder = new WelfareTaskHolder(view, context);
                break;
            case 2:
                // Both divider layouts share this holder class; only the inflated layout differs
                // between them.
                holder = new DividerViewHolder(view, context);
                break;
            case 3:
                holder = new DividerViewHolder(view, context);
                break;
        }
        return holder;
    }

    @Override
    protected void onRelease() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }

}
