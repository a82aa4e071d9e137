/*
 * Shows a list of TypeGroup items, each inflated from item_prc_classify_list and bound by a
 * PrcClassifyHolder. onInitViewType registers that single row type, onCreateViewHolder wraps each
 * row view in a holder, and onDestory has nothing of its own to release.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.PrcClassifyHolder;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.TypeGroup;

public class PRCategoryAdapter extends MyBaseAdapter<TypeGroup, Void> {

	public PRCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		addViewType(TypeGroup.class, R.layout.item_prc_classify_list);
	}

	@Override
	protected BaseItemHolder<TypeGroup, Void> onCreateViewHolder(View v, Context context) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Every row gets the same holder class, since TypeGroup is the only row type registered in
		// onInitViewType.
		return new PrcClassifyHolder(v, context);
	}

	@Override
	protected void onDestory() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}

	}

}
