/*
 * Expandable list of book comments grouped by day. Each DayStamp group draws a date header through
 * DateHeaderHolder, and each BookComment child is bound by a BookCommentHolder. Void fills the
 * second type slot at both levels.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.BookCommentHolder;
import app.ui.holder.DateHeaderHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.BaseExpandAdapter;
import com.app.R;
import com.zalratec.model.BookComment;
import com.zalratec.model.DayStamp;

public class BookCommentAdapter extends BaseExpandAdapter<DayStamp, Void, BookComment, Void> {

	public BookCommentAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitGroupViewType() {
		// One group layout and one child layout are registered, so all groups look alike and all
		// children look alike.
		addGroupViewType(R.layout.item_book_comment_group);
	}

	@Override
	protected void onInitChildViewType() {
		addChildViewType(R.layout.item_book_club_my_comment_list);
	}

	@Override
	protected BaseItemHolder<DayStamp, Void> onCreateGroupViewHolder(View convertView, Context context) {
		return new DateHeaderHolder(convertView, context);
	}

	@Override
	protected BaseItemHolder<BookComment, Void> onCreateChildViewHolder(View convertView, Context context) {
		return new BookCommentHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}
}
