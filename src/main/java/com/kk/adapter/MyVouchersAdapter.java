/*
 * Shows the user's Coupon entries, one row each, inflated from item_my_vouchers and bound by a
 * VoucherItemHolder, with no extra data type.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;
import app.ui.holder.VoucherItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Coupon;

public class MyVouchersAdapter extends MyBaseAdapter<Coupon, Void> {
	public MyVouchersAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Coupon.class, R.layout.item_my_vouchers);

	}

	@Override
	protected BaseItemHolder<Coupon, Void> onCreateViewHolder(View itemView, Context context) {
		return new VoucherItemHolder(itemView, context);
	}

	/**
	 * Nothing to free: the adapter adds no state.
	 */
	@Override
	protected void onDestory() {
	}

}
