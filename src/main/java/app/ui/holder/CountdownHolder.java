/*
 * Binds a card row with a title and a countdown timer. bindViews looks up the title, right-side
 * text and icons, left layout and timer, then styles the timer with the app's global color and a
 * background drawable. onBind writes the card's title; it sets no other view, and onRecycle does
 * no work.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AppConstants;
import com.zalratec.model.CardItem;
import com.kk.widget.TextTimer;

public class CountdownHolder extends AbstractItemHolder<CardItem> {

	TextView titleView;
	TextView rightText;
	ImageView rightIcon;
	ImageView changeIcon;
	TextTimer timer;
	View leftLayout;

	@Override
	public void bindViews(View root) {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }

		// All six views are cached here, so bindViews must run before onBind reads titleView.
		titleView = (TextView) root.findViewById(R.id.item_hot_3_title_tv);
		rightText = (TextView) root.findViewById(R.id.item_hot_3_tv_right_text);
		changeIcon = (ImageView) root.findViewById(R.id.item_hot_3_tv_right_change);
		rightIcon = (ImageView) root.findViewById(R.id.item_hot_3_tv_right_iv);
		leftLayout = root.findViewById(R.id.item_hot_3_left_layout);
		timer = (TextTimer) root.findViewById(R.id.item_hot_3_timer);

		timer.setTextColor(AppConstants.GLOBAL_COLOR);
		timer.setColonColor(AppConstants.GLOBAL_COLOR);
		timer.setTextBackgroundResource(R.drawable.jinxuan_down_time_bg);//这是对倒计时 的控件的设置
	}

	@Override
	public void onBind() {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
		// The bound card must not be null, since its title is read without a check.
		CardItem card = getItem();
		titleView.setText(card.getTitle());
	}

	@Override
	public void onRecycle() {
		if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
	}

}
