/*
 * Lists MembershipPlan entries as VIP offer rows, each inflated from item_open_vip_list and bound
 * by a VipItemHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.VipItemHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.MembershipPlan;

public class OpenVipAdapter extends NewBaseViewAdapter {

	public OpenVipAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(MembershipPlan.class, R.layout.item_open_vip_list);
	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View itemView, Context context, int viewType, Object data) {
		return new VipItemHolder(itemView, context);
	}

	/**
	 * Empty because the adapter keeps no state of its own.
	 */
	@Override
	protected void onDestroy() {

	}
}
