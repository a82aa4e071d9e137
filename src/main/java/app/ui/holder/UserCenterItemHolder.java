/*
 * Binds a SelfCheckItem to a user-center row with an icon, a title and a description line;
 * refreshView reruns the full bind.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.SelfCheckItem;
import com.app.util.ValueUtils;
import com.kk.base.BaseViewHolder;

public class UserCenterItemHolder extends BaseViewHolder {

	ImageView iconView;
	TextView titleView;
	TextView descView;

	public UserCenterItemHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void initViews(View convertView) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		iconView = (ImageView) findView(R.id.item_user_center_iv);
		titleView = (TextView) findView(R.id.item_user_center_tv);
		descView = (TextView) findView(R.id.item_user_center_desc);
	}

	@Override
	protected void bindItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		// The data must be a SelfCheckItem, since it is cast without a check.
		SelfCheckItem item = (SelfCheckItem) getItem().getData();
		titleView.setText(item.getTitle());
		String desc = item.getDesc();
		// An empty description clears the view, so no text from a previous row remains.
		if (ValueUtils.isStringNotEmpty(desc)) {
			descView.setText(desc);
		} else {
			descView.setText("");
		}
		// A zero resource id skips setting the icon, leaving whatever the view already shows.
		if (item.getImgResId() != 0) {
			iconView.setImageResource(item.getImgResId());
		}
	}

	@Override
	protected void resetViews() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());

	}

	@Override
	protected void refreshView() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		bindItem();

	}

	@Override
	protected void recycleItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());

	}

}
