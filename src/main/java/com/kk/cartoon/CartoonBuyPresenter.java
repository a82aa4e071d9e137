/*
 * Binds a chapter to a purchase view inside the cartoon reader. The constructor keeps the content
 * view only when it is a CartoonBuyView and the context implements BuyActionListener. It then
 * wires the click listener, hands over the reading activity's book, and makes the view square at
 * screen width outside paged mode. Binding passes the chapter to the view and then calls
 * onRefresh, which pushes the roll-mode flag and the stored user's gold and coupon counts.
 */
package com.kk.cartoon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kk.activity.CartoonReadingActivity;
import com.kk.core.signlebuy.BuyActionListener;
import com.kk.core.signlebuy.CartoonBuyView;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

public class CartoonBuyPresenter extends CartoonBuyBasePresenter {
	CartoonBuyView buyView;

	public CartoonBuyPresenter(View contentView, Context context, int screenWidth, int screenHeight) {
		super(contentView, context);

		BuyActionListener lis = null;
		if (context instanceof BuyActionListener) {
			lis = (BuyActionListener) context;
		}
		// Both conditions must hold; otherwise buyView stays null and onBindData returns without
		// touching the view.
		if (contentView instanceof CartoonBuyView && lis != null) {
			buyView = (CartoonBuyView) contentView;
			buyView.setClickListener(lis);

			if (context instanceof CartoonReadingActivity) {
				CartoonReadingActivity actity = (CartoonReadingActivity) context;
				Book book = actity.getBook();
				if (book != null) {
					buyView.setBook(book);
				}
			}
			// outside paged mode the buy view is shown as a square
			if (!CartoonReadingActivity.isPagedMode()) {
				// The layout params are changed in place, and the parent's requestLayout makes the
				// new size take effect.
				ViewGroup.LayoutParams params = buyView.getLayoutParams();
				params.width = screenWidth;
				params.height = screenWidth;
				if (buyView.getParent() instanceof ViewGroup) {
					((ViewGroup) buyView.getParent()).requestLayout();
				}
			}

		}

	}

	@Override
	protected void onAttachView(View view) {

	}

	@Override
	protected void onBindData() {
		// A null buyView or an item without data skips binding, so onRefresh is not reached from
		// here.
		if (buyView == null || getItem().getData() == null) {
			return;
		}
		Chapter chapter = (Chapter) getItem().getData();
		buyView.setChapterInfo(chapter);
		onRefresh();
	}

	@Override
	protected void onDetach() {
	}

	@Override
	protected void onRefresh() {
		boolean isRes = PreferenceStore.isRollMode();
		buyView.onRollChanged(isRes);
		User user = PreferenceStore.getUserInfo();
		if (user != null) {
			// Gold is rounded to the nearest whole number for display, so 12.6 shows as 13.
			int money = Math.round(user.getAndroidGoldNum());
			int hongbao = user.getCoupon();
			buyView.updateUserGoldNubmer(money, hongbao);
		}
	}

	@Override
	protected void onRecycle() {
	}

}
