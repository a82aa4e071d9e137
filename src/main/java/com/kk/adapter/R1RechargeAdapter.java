/*
 * Shows RechargeItem entries in a RecyclerView in one of two layouts. getLayoutResId picks the
 * layout from hasDiscount, and onInitViewType registers both layouts for RechargeItem.
 * createViewHolder picks the holder from the view type number rather than from the data.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.GoldCoinDiscountHolder;
import app.ui.holder.GoldCoinRechargeHolder;
import app.recharge.RechargeItem;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.kk.divider.RecyclerViewAdapter;

import java.util.Set;

/**
 * 充值列表，有折扣时使用style2样式
 */

public class R1RechargeAdapter extends RecyclerViewAdapter<AbstractItemHolder> {
    public R1RechargeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(Object data, Set<Integer> viewTypes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Data is cast straight to RechargeItem, so every item in this adapter must be one.
        if (((RechargeItem) data).hasDiscount()) {
            return R.layout.item_recharge_r1_style2;
        }
        return R.layout.item_recharge_r1;
    }

    @Override
    protected AbstractItemHolder createViewHolder(View v, Context context, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Only view type 1 gets GoldCoinDiscountHolder; 0 and every other value get
        // GoldCoinRechargeHolder.
        if (viewType == 1) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return new GoldCoinDiscountHolder(v, context);
        }
        return new GoldCoinRechargeHolder(v, context);
    }

    @Override
    protected void onDestory() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onInitViewType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Registers both layouts that getLayoutResId can return: the plain one first, then style2.
        addViewType(RechargeItem.class, R.layout.item_recharge_r1);
        addViewType(RechargeItem.class, R.layout.item_recharge_r1_style2);
    }

}
