/*
 * Lists books and ads in a classification recycler view, each class with its own layout.
 * createItemHolder hands the numeric view type to createClassifyHolder, which builds the holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.book.BookInfo;
import app.ui.holder.AdViewHolder;
import app.ui.holder.BaseShelfHolder;
import app.ui.holder.BookListViewHolder;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.AdItem;

public class ClassifyListAdapter extends BaseClassifyAdapter {

	public ClassifyListAdapter(Context context) {
		super(context);
	
	}

	/** 初始化view类型，调用addViewType方法 */
	@Override
	protected void initViewTypes() {
		addViewType(BookInfo.class, R.layout.item_book_list);
		addViewType(AdItem.class, R.layout.item_adv_classify_recycler);
	}

	@Override
	protected RecyclerItemHolder createItemHolder(View itemView, Context context, int type) {
		return createClassifyHolder(itemView, context, type);
	}

	protected BaseShelfHolder createClassifyHolder(View view, Context context,
			int viewType) {

		// Type 1 gets the ad holder and every other type gets the book list holder, so a newly
		// registered type needs its own branch here.
		if (viewType == 1) {
			return new AdViewHolder(view, context);
		} else {
			return new BookListViewHolder(view, context);
		}
	}

	@Override
	protected void onDestroy() {
		
	}
}
