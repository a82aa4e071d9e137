/*
 * Shows the book list of what everybody is reading: every BookInfo item is drawn in the book end
 * list layout by a BookItemHolder, whatever its position.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.BookItemHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;

/**
 * 大家都在看adapter
 */

public class EverybodyLookAdapter extends NewBaseViewAdapter {

	public EverybodyLookAdapter(Context context) {
		super(context);
	
	}

	@Override
	protected void initViewTypes() {
		addViewType(BookInfo.class, R.layout.item_book_end_list);
	}

	@Override
	protected BaseViewHolder createViewHolder(View view, Context context, int position,
			Object item) {
		return new BookItemHolder(view, context);
	}

	@Override
	protected void onDestroy() {

	}
}
