/*
 * Lists font themes: FontTheme is the only registered type, and each row uses the item_font_theme
 * layout with a ThemeItemHolder typed with ThemeState as its second argument.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.ThemeItemHolder;
import app.ui.holder.ThemeState;
import com.kk.base.BaseItemHolder;

import com.aa.sdk.ui.adapter.MyBaseAdapter;
import com.app.R;
import com.zalratec.model.FontTheme;

public class FontThemeAdapter extends MyBaseAdapter<FontTheme, ThemeState> {

	public FontThemeAdapter(Context context) {
		super(context);
	
	}

	@Override
	protected void onInitViewType() {
		addViewType(FontTheme.class, R.layout.item_font_theme);
	}

	@Override
	protected BaseItemHolder<FontTheme, ThemeState> onCreateViewHolder(
			View view, Context context) {
		return new ThemeItemHolder(view, context);
	}

	@Override
	protected void onDestory() {

	}

}
