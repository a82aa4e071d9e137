/*
 * List adapter that shows coupon items with the batch-buy recharge layout. Each item is bound by a
 * BatchBuyHolder whose second type slot is ToggleState2.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BatchBuyHolder;
import app.ui.holder.ToggleState2;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.CouponItem;

public class BatchBuyItemAdapter extends MyBaseAdapter<CouponItem, ToggleState2> {

	public BatchBuyItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		// Registers the single layout for CouponItem data, and onCreateViewHolder pairs each
		// inflated view with a new holder.
		addViewType(CouponItem.class, R.layout.item_recharge_batch_buy);
	}

	@Override
	protected BaseItemHolder<CouponItem, ToggleState2> onCreateViewHolder(View convertView, Context context) {
		return new BatchBuyHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}
}
