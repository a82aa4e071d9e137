/*
 * Binds a MenuItem to a text row with an optional right arrow, coloring the text to mark the
 * selected item. onBindItem sets the text, arrow and color, while onRefreshView updates only the
 * text. onDestroy drops the text view reference, so no bind or refresh may follow it.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.MenuItem;

public class UserCenterRowHolder2 extends com.kk.base.BaseItemHolder<MenuItem, Void> {

	TextView rowText;
	ImageView arrowView;

	public UserCenterRowHolder2(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void onInitViews(View convertView) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		rowText = (TextView) find(R.id.item_user_center_row_tv);
		arrowView = (ImageView) find(R.id.item_user_center_row_arrow_right);
	}

	@Override
	protected void onBindItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		MenuItem item = this.getItem().getData();
		rowText.setText(item.getText());
		if (item.isShowArraw()) {
			arrowView.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.GONE);
		}
		// Selection picks between two color resources, and since both branches set a color, a
		// reused row never keeps the previous row's color.
		if (item.isSelected()) {
			rowText.setTextColor(getMyContext().getResources().getColor(R.color.col_18B0F4));
		} else {
			rowText.setTextColor(getMyContext().getResources().getColor(R.color.col_525252));
		}
	}

	@Override
	protected void onResetViews() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
	}

	@Override
	protected void onRecycleItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
	}

	@Override
	protected void onRefreshView() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		// Only the text is refreshed; the arrow and the color stay as the last full bind left
		// them.
		MenuItem item = this.getItem().getData();
		rowText.setText(item.getText());
	}

	@Override
	protected void onDestroy() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		rowText = null;
	}

}
