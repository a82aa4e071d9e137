/*
 * Lists MembershipPlan entries as VIP recharge options in one row layout, bound by
 * VipRechargeHolder. SelectionState2 is the second type argument shared by the base adapter and
 * the holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.SelectionState2;
import app.ui.holder.VipRechargeHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.MembershipPlan;

/**
 * VIP充值适配器
 */
public class VipRechargeItemAdapter extends MyBaseAdapter<MembershipPlan, SelectionState2> {

    public VipRechargeItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // MembershipPlan is the sole registered class, so all plans use item_vip_recharge.
        this.addViewType(MembershipPlan.class, R.layout.item_vip_recharge);
    }

    @Override
    protected com.kk.base.BaseItemHolder<MembershipPlan, SelectionState2> onCreateViewHolder(View itemView, Context context) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // A new VipRechargeHolder is made for each plan row, with the holder's type matching the
        // adapter's SelectionState2 parameter.
        return new VipRechargeHolder(itemView, context);
    }


    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());

    }
}
