/*
 * Lists MenuItem rows in the common row layout through MyBaseAdapter, with Void as the holder's
 * second type argument, so no extra state reaches the rows.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.UserCenterRowHolder2;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.MenuItem;

public class CommonRowItemAdapter extends MyBaseAdapter<MenuItem, Void> {

	public CommonRowItemAdapter(Context context) {
		super(context);
	
	}

	@Override
	protected void onInitViewType() {
		addViewType(MenuItem.class, R.layout.item_common_row);
	}

	@Override
	protected BaseItemHolder<MenuItem, Void> onCreateViewHolder(View view,
			Context context) {
		// UserCenterRowHolder2 binds MenuItem rows. FontStyleAdapter uses UserCenterRowHolder for
		// the same layout with FontChoice items.
		return new UserCenterRowHolder2(view, context);
	}

	@Override
	protected void onDestory() {

	}

}
