/*
 * Shows the community home navigation entries in a recycler view, with NavItem as the only
 * registered type. createItemHolder delegates to the protected createNavHolder, which a subclass
 * can override to supply another holder.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CommunityNavHolder;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.NavItem;

public class CommunityHomePageNavAdapter extends NewRecyclerViewAdapter {

	public CommunityHomePageNavAdapter(Context context) {
		super(context);

	}

	@Override
	protected void initViewTypes() {
		addViewType(NavItem.class, R.layout.item_community_hp_nav);
	}

	@Override
	protected RecyclerItemHolder createItemHolder(View itemView, Context context, int type) {
		return createNavHolder(itemView, context, type);
	}

	protected CommunityNavHolder createNavHolder(View view, Context context,
			int viewType) {
		// viewType is not used; every nav item gets the same holder.
		return new CommunityNavHolder(view, context);
	}

	@Override
	protected void onDestroy() {

	}

}
