/*
 * Mixes book rows and ad rows in one list. Each data class is registered with its own layout, and
 * the holder is picked from the item's class: AdItem entries get an AdItemHolder, and everything
 * else a BookListItemHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.AdItemHolder;
import app.ui.holder.BookListItemHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.AdItem;

public class NewBookListAdapter extends NewBaseViewAdapter {

	public NewBookListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(BookInfo.class, R.layout.item_book_list);
		addViewType(AdItem.class, R.layout.item_adv_classify_recycler);
	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View itemView, Context context, int viewType, Object data) {
		// Only AdItem is tested, so any other data, books included, falls through to the book
		// holder.
		if (data instanceof AdItem) {
			return new AdItemHolder(itemView, context);
		}
		return new BookListItemHolder(itemView, context);
	}

	@Override
	protected void onDestroy() {

	}
}
