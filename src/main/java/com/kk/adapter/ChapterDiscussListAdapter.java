/*
 * Shows a chapter's discussion list in a list view, with timestamped-string titles, discuss
 * entries and an empty placeholder each in their own layout and holder. The base adapter picks the
 * layout from the item's class and asks createViewHolder for the matching holder, and getView
 * themes each freshly built row.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.holder.ChapterDiscussHolder;
import app.ui.holder.DiscussTitleHolder;
import app.ui.holder.EmptyHolder;
import app.resource.manager.ThemeManager;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.Discuss;
import com.zalratec.model.EmptyModel;
import com.zalratec.model.TimestampedString;

public class ChapterDiscussListAdapter extends NewBaseViewAdapter {

	public ChapterDiscussListAdapter(Context context) {
		super(context);
	}

	/** 初始化view类型，调用addViewType方法 */
	@Override
	protected void initViewTypes() {
		addViewType(TimestampedString.class, R.layout.item_chapter_discuss_title);
		addViewType(Discuss.class, R.layout.item_chapter_discuss);
		addViewType(EmptyModel.class, R.layout.item_chapter_discuss_empty);
	}

	@Override
	protected BaseViewHolder createViewHolder(View view, Context context, int position,
			Object item) {

		// Any item that is neither a Discuss nor an EmptyModel, which here means a
		// TimestampedString, falls through to the title holder.
		if (item instanceof Discuss) {
			return new ChapterDiscussHolder(view, context);
		} else if (item instanceof EmptyModel) {
			return new EmptyHolder(view, context);
		} else {

			return new DiscussTitleHolder(view, context);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is checked before calling super, since super may build a new view. Recycled rows
		// were themed when they were first built, so only new ones need it.
		boolean isNewView = convertView == null;
		View view = super.getView(position, convertView, parent);
		// 新建的view需要应用主题
		if (isNewView)
			ThemeManager.getInstance().applyTheme(view);
		return view;
	}

	@Override
	protected void onDestroy() {
	}

}
