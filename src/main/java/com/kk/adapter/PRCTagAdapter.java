/*
 * Registers a single view type, so every cell inflates item_pr_custom_grid. Unlike the Void-typed
 * MyBaseAdapter subclasses, it carries TagExtra as the holder's second type parameter, and the
 * holder is created without looking at the item.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;
import app.ui.holder.TagExtra;
import app.ui.holder.PrcTagHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.ChannelItem;

/**
 * Grid of ChannelItem cells, each bound by PrcTagHolder, with TagExtra as the extra data type.
 */
public class PRCTagAdapter extends MyBaseAdapter<ChannelItem, TagExtra> {

	public PRCTagAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(ChannelItem.class, R.layout.item_pr_custom_grid);
	}

	@Override
	protected BaseItemHolder<ChannelItem, TagExtra> onCreateViewHolder(View itemView, Context context) {
		return new PrcTagHolder(itemView, context);
	}

	/**
	 * Nothing to release, since the adapter declares no fields.
	 */
	@Override
	protected void onDestory() {

	}

}
