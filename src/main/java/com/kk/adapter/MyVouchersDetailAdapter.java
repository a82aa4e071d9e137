/*
 * Lists CouponRecord entries as voucher-detail rows. Each row uses the only registered layout,
 * item_my_vouchers_detail, and is bound by a VoucherDetailHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;
import app.ui.holder.VoucherDetailHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.CouponRecord;

public class MyVouchersDetailAdapter extends MyBaseAdapter<CouponRecord, Void> {
	public MyVouchersDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(CouponRecord.class, R.layout.item_my_vouchers_detail);

	}

	@Override
	protected BaseItemHolder<CouponRecord, Void> onCreateViewHolder(View itemView, Context context) {
		return new VoucherDetailHolder(itemView, context);
	}

	/**
	 * Empty because the adapter holds no fields of its own.
	 */
	@Override
	protected void onDestory() {
	}

}
