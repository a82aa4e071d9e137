/*
 * Category list adapter for the book library. Each TypeGroup uses the classify-list layout and is
 * bound by a CategoryBlockHolder, whatever view type or data is passed.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CategoryBlockHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.TypeGroup;

public class BookLibCategoryAdapter extends NewBaseViewAdapter {

	public BookLibCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitLayouts() {
		addViewType(TypeGroup.class, R.layout.item_fg_book_library_classify_list);
	}

	@Override
	protected BaseViewHolder onCreateHolder(View view,Context context, int viewType, Object data) {
		return new CategoryBlockHolder(view, context);
	}

	@Override
	protected void onRelease() {
	}
}
