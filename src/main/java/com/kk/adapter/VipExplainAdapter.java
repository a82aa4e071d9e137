/*
 * Lists BannerItem2 entries in the VIP explanation row layout, each bound by VipExplainHolder. The
 * adapter holds no state, and its teardown hook does nothing.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.VipExplainHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.BannerItem2;

/**
 * VIP说明界面的适配器
 */
public class VipExplainAdapter extends MyBaseAdapter<BannerItem2, Void> {

    public VipExplainAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // BannerItem2 is the only registered class, so every row uses item_vip_explain_list.
        this.addViewType(BannerItem2.class, R.layout.item_vip_explain_list);
    }

    @Override
    protected com.kk.base.BaseItemHolder onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // The override returns the raw BaseItemHolder type, so the holder's type arguments are not
        // checked here.
        return new VipExplainHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
