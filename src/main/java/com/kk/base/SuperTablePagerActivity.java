/*
 * Abstract base for tab-pager activities. It registers the global view with the theme manager
 * after super.onCreate and unregisters it in onDestroy. It also applies a fixed action-bar style
 * and inflates the shared action-bar layout.
 */
package com.kk.base;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.TabPagerAcitivty;
import com.aa.sdk.ui.adapter.BaseTabPagerAdapter;
import com.app.R;
import app.resource.manager.ThemeManager;
import app.util.DensityUtil;

public abstract class SuperTablePagerActivity<V extends BaseTabPagerAdapter> extends TabPagerAcitivty<V> {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeManager.getInstance().registerView(this.getGlobalView());
		applyActionBarStyle(getActionBarMenu(),this);
	}
	
	/**
	 * Static, so any screen with a Context can use it. When the icon id is not positive, the icon
	 * view is shown with the back arrow and padded; a positive icon is left as configured. No tint
	 * or title color is set here, only title size and left background.
	 */
	public static void applyActionBarStyle(ActionBarConfig config,Context context) {
		
		if(config==null)return ;
		if (config.getIcon() <= 0) {
			
			ImageView iconView=config.getIconView();
			if (iconView != null) {
				iconView.setVisibility(View.VISIBLE);
				iconView
						.setImageResource(R.drawable.back_arrow_ffffff);

				// Computed once from 10 dp and cached for all instances.
				if(backIconPadding == 0)
					backIconPadding = DensityUtil.dip2px(context, 10.0F);
				iconView.setPadding(0, backIconPadding, 0,
						backIconPadding);
			}
		}
		
		config.getTitleView()
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		config.getLeftLayout().setBackgroundResource(
				R.drawable.sl_back_bg);
	}

	@Override
	protected View inflateActionBarView() {

		return LayoutInflater.from(this).inflate(R.layout.layout_actionbar_new,
				null);
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		ThemeManager.getInstance().unregisterView(this.getGlobalView());
	}
	/**
	 * Static and separate from the field of the same name in SuperFragment, so each class caches
	 * its own value.
	 */
	private static int backIconPadding = 0; // 点击区域
}
