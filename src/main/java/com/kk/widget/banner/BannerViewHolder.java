package com.kk.widget.banner;

import android.view.View;

/**
 * The holder of one page of a banner: it finds its views once and shows one item of type T.
 */
public abstract class BannerViewHolder<T> {
    protected final View itemView;

    public BannerViewHolder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void bindData(T data);
}
