/*
 * Grid adapter for search recommendations. BookInfo entries use the recommend-grid layout, and
 * each view gets a SearchRecommendGridViewHolder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.SearchRecommendGridViewHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;

public class BooSearchRecommendAdapter extends NewBaseViewAdapter {

	public BooSearchRecommendAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitLayouts() {
		addViewType(BookInfo.class, R.layout.item_book_search_recommend_grid);
	}

	@Override
	protected BaseViewHolder onCreateHolder(View view,Context context, int viewType, Object data) {
		// viewType and data are ignored, since only one type is registered.
		return new SearchRecommendGridViewHolder(view, context);
	}

	@Override
	protected void onRelease() {
	}
}
