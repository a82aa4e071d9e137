/*
 * List adapter for book-club comments. Post and BookComment items are both registered with the
 * same layout, and one CommentHolder type binds either kind.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CommentHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.BookComment;
import com.zalratec.model.Post;

public class BookClubCommentAdapter extends NewBaseViewAdapter {

	public BookClubCommentAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitLayouts() {
		// Both types share one layout, so the holder has to handle both data classes.
		addViewType(Post.class, R.layout.item_bcc_frag_list);
		addViewType(BookComment.class, R.layout.item_bcc_frag_list);
	}

	@Override
	protected BaseViewHolder onCreateHolder(View view,Context context, int viewType, Object data) {
		return new CommentHolder(view, context);
	}

	@Override
	protected void onRelease() {
	}
}
