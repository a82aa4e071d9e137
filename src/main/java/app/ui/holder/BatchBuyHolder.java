/*
 * Binds one coupon option of a batch-purchase list. On each bind or refresh it writes the option
 * text and picks a coupon caption from the item's count and coupon text. It shows the bottom strip
 * only when that caption is visible, and switches the content background between selected and
 * unselected borders from the checked flag in the item's ToggleState2. onInitViews must run first,
 * because the bind code reads the view fields it fills.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.CouponItem;

import com.kk.base.BaseItemHolder;
import app.util.StringUtils;

/**
 * Holder for one CouponItem option in a batch purchase list. Its ToggleState2 state carries the
 * checked flag.
 */
public class BatchBuyHolder extends BaseItemHolder<CouponItem, ToggleState2> {
	/**
	 * Follows the coupon caption: this strip is hidden exactly when couponText ends up GONE.
	 */
	View bottomLayout;
	TextView buyText;
	TextView couponText;
	View contentLayout;

	public BatchBuyHolder(View itemView, Context ctx) {
		super(itemView, ctx);
	}

	@Override
	protected void onInitViews(View itemView) {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		buyText = (TextView) find(R.id.item_batch_buy_tv);
		contentLayout = find(R.id.item_batch_buy_content_layout);
		couponText = (TextView) find(R.id.item_batch_buy_coupon_tv);
		bottomLayout = find(R.id.item_batch_buy_bottom_layout);

	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		bindContent();
		checkImageResource();

	}

	private void checkImageResource() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		if (getItem().getData().getImgResourceId() != 0) {
			if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		}
	}

	private void bindContent() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		CouponItem couponItem = getItem().getData();

		buyText.setText(couponItem.getText());
		String t = couponItem.getCouponText();
		boolean flag = StringUtils.isNotEmptyV2(t);
		if (flag) {
			couponText.setVisibility(View.VISIBLE);
			
			
			// Branch order matters because the ranges overlap. 40 is caught before the general
			// "above 10" test, 0 and -1 get their own captions, and anything left over, such as 5
			// or -3, hides the caption. So 150 gives a colored amount, while 40, 50 and any count
			// from 11 to 99 give the same plain caption.
			if(couponItem.getCount() == 40){
				couponText.setText("省 " + t + " 金币");
			}else if(couponItem.getCount() >= 100){
				SpannableString span = new SpannableString("省 " + t + " 金币");
				// The prefix "省 " is two characters, so the colored span starts at index 2 and
				// covers exactly t's characters; with t = "30" it covers indices 2 to 4.
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff981d")), 2, 2 +t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				couponText.setText(span);
			}else if(couponItem.getCount() == 0){
				SpannableString span = new SpannableString("最高省 " + t + " 金币");
				// Here the prefix "最高省 " is four characters, so the color starts at index 4 and
				// again spans only t.
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff981d")), 4, 4 +t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				couponText.setText(span);
			}else if(couponItem.getCount() > 10){
				couponText.setText("省 " + t + " 金币");
			}else if(couponItem.getCount() == -1){
				SpannableString span = new SpannableString("开通VIP可免费读本书");
				// End index 11 is the full length of this caption (2 + 3 + 6 characters), so the
				// whole text is colored.
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff981d")), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				couponText.setText(span);
			}else{
				couponText.setText("");
				couponText.setVisibility(View.GONE);
			}
		} else {
			couponText.setText("");
			couponText.setVisibility(View.GONE);
		}
		// This is checked after every branch, so any path that hid the caption also hides the
		// bottom strip.
		if (couponText.getVisibility() == View.GONE) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
		}

		try {
			ToggleState2 state = getItem().getState();
			boolean isSelected = false;
			// A null state counts as unselected, which gives the plain border.
			if (state != null)
				isSelected = state.getChecked();
			contentLayout.setBackgroundResource(isSelected ? R.drawable.sh_layout_batch_buy_border_only_selected : R.drawable.sh_layout_batch_buy_border_only);
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){
							 System.out.println(System.currentTimeMillis());
					 }
			e.printStackTrace();
		}

	}

	@Override
	protected void onResetViews() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }

	}

	@Override
	protected void onRecycleItem() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
	}

	@Override
	protected void onRefreshView() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		bindContent();
	}

	@Override
	protected void onDestroy() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }

	}
}
