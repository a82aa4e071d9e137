/*
 * Shows community home post rows in a recycler view using one layout bound to the NavItem class.
 * createItemHolder delegates to the protected createPostHolder, which a subclass can override.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CommunityPostDescHolder;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.NavItem;

public class CommunityHomePagePostAdapter extends NewRecyclerViewAdapter {

	public CommunityHomePagePostAdapter(Context context) {
		super(context);

	}

	@Override
	protected void initViewTypes() {
		addViewType(NavItem.class, R.layout.item_community_hp_post);
	}

	@Override
	protected RecyclerItemHolder createItemHolder(View itemView, Context context, int type) {
		return createPostHolder(itemView, context, type);
	}

	protected CommunityPostDescHolder createPostHolder(View view,
			Context context, int viewType) {
		// viewType is not used, since only one type is registered; every row gets a
		// CommunityPostDescHolder.
		return new CommunityPostDescHolder(view, context);
	}

	@Override
	protected void onDestroy() {

	}

}
