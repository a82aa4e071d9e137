/*
 * Shows boutique book comments in a list view. BookComment is the only registered layout, and
 * every row gets a BoutiqueCommentViewHolder whatever its position or item.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BoutiqueCommentViewHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.BookComment;

public class CommentBoutiqueAdapter extends NewBaseViewAdapter {

	public CommentBoutiqueAdapter(Context context) {
		super(context);
	}

	@Override
	protected void initViewTypes() {
		addViewType(BookComment.class, R.layout.item_book_comment_boutique_list);
	}

	@Override
	protected BaseViewHolder createViewHolder(View view, Context context, int position,
			Object item) {
		// Position and item are not consulted, because only one view type is registered.
		return new BoutiqueCommentViewHolder(view, context);
	}

	@Override
	protected void onDestroy() {
		
	}

}
