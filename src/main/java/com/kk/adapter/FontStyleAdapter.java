/*
 * Lists font style choices as common rows. Each FontChoice is bound by a UserCenterRowHolder with
 * Void as its second type argument, so no extra state is passed to the rows.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.UserCenterRowHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.FontChoice;

public class FontStyleAdapter extends MyBaseAdapter<FontChoice, Void> {

	public FontStyleAdapter(Context context) {
		super(context);
	
	}

	@Override
	protected void onInitViewType() {
		addViewType(FontChoice.class, R.layout.item_common_row);
	}

	@Override
	protected BaseItemHolder<FontChoice, Void> onCreateViewHolder(View view,
			Context context) {
		return new UserCenterRowHolder(view, context);
	}

	@Override
	protected void onDestory() {

	}

}
