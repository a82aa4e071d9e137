/*
 * Lists the replies of a discussion topic, with three reply model classes sharing one row layout
 * and one holder class. Two flags are copied into each holder as it is built: a book-link flag
 * read from stored config at construction, and a reply-floor flag set by the caller.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CommentBannerHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.CommentModel;
import com.zalratec.model.Reply;
import com.zalratec.model.Reply2;
import com.app.util.PreferenceStore;

/**
 * 话题详情适配器
 */
public class DiscussDetailAdapter extends NewBaseViewAdapter {

    private boolean guaHaoEnabled = false;
    private boolean showReplyFloor = false;

	public DiscussDetailAdapter(Context context) {
		super(context);
		// The config is read only once, here, so a later change does not reach this adapter; only
		// the value 1 turns the link on.
		guaHaoEnabled = (PreferenceStore.getUmengConfig().getOpenDiskGuaHao() == 1);
	}
	
	/**
	 * 设置显示楼号
	 */
	public void setShowReplyFloor(boolean show){
		// Takes effect only for holders created after the call, since createViewHolder copies the
		// flag at creation.
		showReplyFloor = show;
	}

	@Override
	protected void initViewTypes() {
		addViewType(Reply2.class, R.layout.item_book_club_replies_list);
		addViewType(Reply.class, R.layout.item_book_club_replies_list);
		addViewType(CommentModel.CommentReply.class,
				R.layout.item_book_club_replies_list);
	}
	

	@Override
	protected BaseViewHolder createViewHolder(View view, Context context, int position,
			Object item) {

		CommentBannerHolder holder = new CommentBannerHolder(view, context);
		holder.setBookLinkEnabled(guaHaoEnabled);
		holder.setNightMode(showReplyFloor);
		return holder;
	}

	@Override
	protected void onDestroy() {

	}
}
