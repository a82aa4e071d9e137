/*
 * List adapter for book groups. Each BookGroup uses the group-list layout and is bound by a
 * GroupViewHolder, with Void as its second type slot.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.GroupViewHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.BookGroup;

public class BookGroupAdapter extends MyBaseAdapter<BookGroup, Void> {

	public BookGroupAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(BookGroup.class, R.layout.item_group_list);
	}

	@Override
	protected BaseItemHolder<BookGroup, Void> onCreateViewHolder(View convertView, Context context) {
		return new GroupViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}
}
