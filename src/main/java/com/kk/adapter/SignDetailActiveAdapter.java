/*
 * Shows LandingBanner items in one layout, forcing each created row view to a width fixed at
 * construction and to full parent height before wrapping it in a SignDetailActiveHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.model.LandingBanner;
import app.ui.holder.SignDetailActiveHolder;
import app.util.DensityUtil;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.kk.divider.RecyclerViewAdapter;

public class SignDetailActiveAdapter extends RecyclerViewAdapter {
    /**
     * Either MATCH_PARENT or a pixel width computed once in the constructor; every row uses it.
     */
    final int itemWidth;

    @Override
    protected AbstractItemHolder createViewHolder(View itemView, Context context, int viewType) {
        return createHolder(itemView, context, viewType);
    }

    public SignDetailActiveAdapter(Context context, boolean isFull) {
        super(context);
        if (isFull) {
            itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            DensityUtil.getDisplay(context).getMetrics(dm);
            // Screen width minus DensityUtil.dip2px(context, 36): if that returns 108 on a
            // 1080-pixel-wide display, rows are 972 pixels wide.
            itemWidth = dm.widthPixels - DensityUtil.dip2px(context, 36.0F);
        }
    }

    @Override
    protected void registerLayouts() {
        addViewType(LandingBanner.class, R.layout.layout_sign_detail_active_item);
    }

    protected SignDetailActiveHolder createHolder(View itemView, Context context, int viewType) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // An inflated view may have no layout params yet; existing ones are edited in place rather
        // than replaced.
        if (layoutParams == null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layoutParams.width = itemWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new SignDetailActiveHolder(itemView, context);
    }

    @Override
    protected void onRelease() {

    }
}
