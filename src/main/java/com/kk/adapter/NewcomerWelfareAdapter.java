/*
 * Extends the hot-list adapter with two welfare row types, numbered directly after the base
 * adapter's types. If the base reports N types, type N inflates the welfare layout and gets a
 * WelfareHolder, and type N+1 the "more" layout and a WelfareMoreHolder. createItemView and
 * createHolder compute the same offsets, so both must change together. Other types go to the base
 * class.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.AbstractItemHolder;
import app.ui.holder.WelfareHolder;
import app.ui.holder.WelfareMoreHolder;

import com.app.R;
import com.zalratec.model.ListItem;
import com.zalratec.model.WelfareInfo;
import com.zalratec.model.WelfareBanner;

public class NewcomerWelfareAdapter extends HotAdapter {
	public NewcomerWelfareAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 2;
	}

	/**
	 * Exposes N, the first type number this subclass owns, so callers can tag welfare items.
	 */
	public int getBaseViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	protected View createItemView(int viewType) {
		// With a base count of 5, type 5 is the welfare row and type 6 the "more" row.
		int start = super.getViewTypeCount();
		if (viewType == start) {
			return inflater.inflate(R.layout.item_newcomer_welfare_layout, null);
		}
		start++;
		if (viewType == start) {
			return inflater.inflate(R.layout.item_newcomer_welfare_more_layout, null);
		}
		return super.createItemView(viewType);
	}

	@Override
	public void removeItem(int index) {
		items.remove(index);
	}

	@Override
	protected AbstractItemHolder createHolder(int viewType, ListItem listitem, int pos) {
		int start = super.getViewTypeCount();
		if (viewType == start) {
			AbstractItemHolder<WelfareInfo> holder = new WelfareHolder();
			holder.setHost(listitem);
			holder.setPosition(pos);
			return holder;
		}
		start++;
		if (viewType == start) {
			AbstractItemHolder<WelfareBanner> holder = new WelfareMoreHolder();
			holder.setHost(listitem);
			holder.setPosition(pos);
			return holder;
		}
		return super.createHolder(viewType, listitem, pos);
	}
}
