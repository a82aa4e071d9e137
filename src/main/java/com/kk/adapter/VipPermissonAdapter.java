/*
 * Shows BannerItem2 entries in the VIP permission layout, each bound by VipPermissionHolder.
 * Unlike the adapters typed with Void, its second type argument is ToggleState2, so that state
 * type is shared by the base adapter and the holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.ToggleState2;
import app.ui.holder.VipPermissionHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.BannerItem2;

/**
 * VIP权限的界面的适配器
 */
public class VipPermissonAdapter extends MyBaseAdapter<BannerItem2, ToggleState2> {

    public VipPermissonAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // With a single registration, every BannerItem2 row is inflated from
        // item_vip_permisson_ver.
        this.addViewType(BannerItem2.class, R.layout.item_vip_permisson_ver);
    }

    /**
     * The holder is typed with ToggleState2 as its second parameter, which matches this adapter's
     * generic signature.
     */
    @Override
    protected com.kk.base.BaseItemHolder<BannerItem2, ToggleState2> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

        // One VipPermissionHolder is created for each inflated row view.
        return new VipPermissionHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }


}
