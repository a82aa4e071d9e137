/*
 * Hot-book list in style 01. Each Book uses one layout and is bound by a BookHotStyle01ViewHolder,
 * with Void as the second type slot.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookHotStyle01ViewHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Book;

public class BookHotListStyle01Adapter extends MyBaseAdapter<Book, Void> {

	public BookHotListStyle01Adapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Book.class, R.layout.item_book_hot_style_01_layout);
	}

	@Override
	protected BaseItemHolder<Book, Void> onCreateViewHolder(View convertView, Context context) {
		return new BookHotStyle01ViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {

	}
}
