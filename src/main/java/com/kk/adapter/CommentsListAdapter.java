/*
 * Adapts BookReview items to a single row layout through the SDK's MyBaseAdapter. Its second type
 * argument is Void here, so the holders carry no extra state.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookCommentViewHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.BookReview;

/**
 * 书评列表适配器
 */
public class CommentsListAdapter extends MyBaseAdapter<BookReview, Void> {

	public CommentsListAdapter(Context context) {
		super(context);
	
	}

	@Override
	protected void onInitViewType() {
		addViewType(BookReview.class, R.layout.item_book_comments);
	}

	@Override
	protected BaseItemHolder<BookReview, Void> onCreateViewHolder(View view,
			Context context) {
		// Every view gets a new BookCommentViewHolder, since there is only one view type.
		return new BookCommentViewHolder(view, context);
	}

	@Override
	protected void onDestory() {

	}

}
