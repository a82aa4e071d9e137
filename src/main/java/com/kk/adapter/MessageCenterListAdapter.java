/*
 * Lists AdvertItem entries as message-center rows. Each row uses the single registered layout
 * item_msg_center_list and is bound by a MessageCenterHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;
import app.ui.holder.MessageCenterHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.AdvertItem;

public class MessageCenterListAdapter extends MyBaseAdapter<AdvertItem, Void> {
	public MessageCenterListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(AdvertItem.class, R.layout.item_msg_center_list);

	}

	@Override
	protected BaseItemHolder<AdvertItem, Void> onCreateViewHolder(View itemView, Context context) {
		return new MessageCenterHolder(itemView, context);
	}

	/**
	 * Empty because the adapter holds no fields that need freeing.
	 */
	@Override
	protected void onDestory() {
	}

}
