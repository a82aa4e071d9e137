/*
 * Lists ShareItem entries as login-account rows. Each row is inflated from
 * item_login_in_account_list and bound by a LoginAccountHolder, with Void as the extra type.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;
import app.ui.holder.LoginAccountHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.ShareItem;

public class LoginItemAdapter extends MyBaseAdapter<ShareItem, Void> {
	public LoginItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(ShareItem.class, R.layout.item_login_in_account_list);

	}

	@Override
	protected BaseItemHolder<ShareItem, Void> onCreateViewHolder(View itemView, Context context) {
		return new LoginAccountHolder(itemView, context);
	}

	/**
	 * Nothing to release, since the adapter adds no state of its own.
	 */
	@Override
	protected void onDestory() {
	}

}
