/*
 * Hot-book list in style 2, where the first row gets its own layout. Position 0 is view type 0 and
 * every other position is type 1, and getResourceIdByItemViewType maps these two types to two
 * style-2 layouts, apart from the layout registered for Book. Rows of both types are bound by a
 * BookHotStyle2ViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookHotStyle2ViewHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.Book;

public class BookHotListStyle2Adapter extends MyBaseAdapter<Book, Void> {

	public BookHotListStyle2Adapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(Book.class, R.layout.item_book_hot_list);
	}

	@Override
	protected BaseItemHolder<Book, Void> onCreateViewHolder(View convertView, Context context) {
		return new BookHotStyle2ViewHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values that getItemViewType returns.
		return 2;
	}

	@Override
	protected Integer getResourceIdByItemViewType(int position) {
		// Position 0 gives type 0 and the first style-2 layout, while position 4 gives type 1 and
		// the second.
		int itemViewType = getItemViewType(position);
		if (itemViewType == 0) {
			return R.layout.item_book_hot_style_2_layout_1;
		} else if (itemViewType == 1) {
			return R.layout.item_book_hot_style_2_layout_2;
		}
		return 0;
	}
}
