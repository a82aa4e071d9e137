/*
 * Shows ArticleItem notices with one of two layouts, the image variant when the article has a
 * non-empty image URL, and the plain one otherwise. A single MsgCenterHolder binds both, so it has
 * to cope with either layout.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.MsgCenterHolder;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.kk.base.NewBaseViewAdapter;
import com.zalratec.model.ArticleItem;

import java.util.Set;

import app.util.StringUtils;

public class NoticeListAdapterNew extends NewBaseViewAdapter {

	public NoticeListAdapterNew(Context context) {
		super(context);
	}

	@Override
	protected void onInitViewType() {
		addViewType(ArticleItem.class, R.layout.item_msg_center_list_new);
		addViewType(ArticleItem.class, R.layout.item_msg_center_list_new_img);
	}

	@Override
	protected BaseViewHolder onCreateViewHolder(View itemView, Context context, int pos, Object data) {
		return new MsgCenterHolder(itemView, context);
	}

	@Override
	protected void onDestroy() {
	}

	@Override
	protected int getLayoutId(Object data, Set<Integer> viewTypeSet) {
		if (data instanceof ArticleItem) {
			ArticleItem articleItem = (ArticleItem) data;
			if (StringUtils.isNotEmptyV2(articleItem.getImg())) {
				return R.layout.item_msg_center_list_new_img;
			}
		}
		return R.layout.item_msg_center_list_new;
	}
}
