/*
 * Book list that mixes Book rows and AdItem advert rows, each with its own layout. Holders are
 * picked in the position-aware onCreateViewHolder by looking at the item's wrapped data. The
 * showCover flag is passed to each book holder as it is created.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.AdvViewHolder;
import app.ui.holder.BookListHolder;
import app.ui.holder.ItemFlags;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.core.Logger;
import com.aa.sdk.ui.adapter.ListItem;
import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.AdItem;
import com.zalratec.model.Book;

import java.lang.reflect.Type;

public class BookListAdapter extends MyBaseAdapter<ListItem, ItemFlags> {
	private boolean showCover = true;

	public BookListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Book.class, R.layout.item_book_list);
		addViewType(AdItem.class, R.layout.item_adv_classify_recycler);
	}

	@Override
	protected BaseItemHolder<ListItem, ItemFlags> onCreateViewHolder(View convertView, Context context) {
		// Returns no holder. Holders are built in the overload below, which also receives the type
		// and position.
		return null;
	}

	@Override
	protected BaseItemHolder<ListItem, ItemFlags> onCreateViewHolder(View convertView, Context context, Type type, int position) {
		if (type != null) {
			Logger.e(TAG, "typeCls=" + type.getClass().getName());
		}
		Object data = null;
		// If fetching the wrapped data throws, data stays null and the row falls through to a
		// BookListHolder.
		try {
			data = getItem(position).getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data instanceof AdItem) {
			return new AdvViewHolder(convertView, context);
		}
		BookListHolder holder = new BookListHolder(convertView, context);
		// setShowCategory receives the showCover flag, read at creation time.
		holder.setShowCategory(showCover);
		return holder;
	}

	@Override
	protected void onDestory() {
	}

	/**
	 * Affects only holders created after this call.
	 */
	public void setShowCover(boolean showCover) {
		this.showCover = showCover;
	}
}
