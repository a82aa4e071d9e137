/*
 * Shows User records as login-history rows: each row is inflated from item_login_history_list and
 * bound by a LoginHistoryHolder, with no extra data type.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;
import app.ui.holder.LoginHistoryHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.User;

public class LogInHistoryAdapter extends MyBaseAdapter<User, Void> {
	public LogInHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(User.class, R.layout.item_login_history_list);

	}

	@Override
	protected BaseItemHolder<User, Void> onCreateViewHolder(View itemView, Context context) {
		return new LoginHistoryHolder(itemView, context);
	}

	/**
	 * Left empty because this adapter keeps no fields of its own to release.
	 */
	@Override
	protected void onDestory() {
	}

}
