/*
 * Lists TitleInfo items for the data-line import screen, each in the item_data_line layout bound
 * by a DataLineHolder; position and item play no part in choosing the holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.DataLineHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.TitleInfo;

public class DataLineImportAdapter extends NewBaseViewAdapter {

	public DataLineImportAdapter(Context context) {
		super(context);
	
	}

	/** 初始化view类型，调用addViewType方法 */
	@Override
	protected void initViewTypes() {
		addViewType(TitleInfo.class, R.layout.item_data_line);
	}

	@Override
	protected BaseViewHolder createViewHolder(View view, Context context, int position,
			Object item) {
		return new DataLineHolder(view, context);
	}

	@Override
	protected void onDestroy() {

	}
}
