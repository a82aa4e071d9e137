/*
 * Abstract base that both the chapter buy holder and the page image holder extend, passing the
 * content view and context straight to BaseItemHolder.
 */
package com.kk.cartoon;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseItemHolder;

public abstract class CartoonBuyBasePresenter extends BaseItemHolder {
	
	public CartoonBuyBasePresenter(View contentView, Context context) {
		super(contentView, context);
	}

}
