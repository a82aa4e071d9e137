/*
 * Book-group list with a choice layout. Each BookGroup is bound by a ChoiceGroupHolder whose
 * second type slot is ToggleState2, the same type BatchBuyItemAdapter uses.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.ChoiceGroupHolder;
import app.ui.holder.ToggleState2;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.BookGroup;

public class BookGroupChoiceAdapter extends MyBaseAdapter<BookGroup, ToggleState2> {

	public BookGroupChoiceAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(BookGroup.class, R.layout.item_choice_book_group);
	}

	@Override
	protected BaseItemHolder<BookGroup, ToggleState2> onCreateViewHolder(View convertView, Context context) {
		return new ChoiceGroupHolder(convertView, context);
	}

	@Override
	protected void onDestory() {
	}
}
