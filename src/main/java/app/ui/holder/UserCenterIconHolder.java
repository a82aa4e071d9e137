/*
 * Binds a SelfCheckItem to a user-center row with a title and an icon. Subclasses extend it by
 * calling super in initViews and bindItem before binding their own views, and refreshView reruns
 * the full bind.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.SelfCheckItem;
import com.kk.base.BaseViewHolder;

import app.util.DensityUtil;

public class UserCenterIconHolder extends BaseViewHolder {

	TextView titleView;
	ImageView iconView;

	public UserCenterIconHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void initViews(View convertView) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		iconView = (ImageView) findView(R.id.item_user_center_iv);
		titleView = (TextView) findView(R.id.item_user_center_tv);
	}

	/**
	 * Pixel size for 10 dp, shared by every instance and computed from the first bound holder's
	 * context; zero marks it as not yet computed.
	 */
	private static int iconMargin;

	@Override
	protected void bindItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		if (iconMargin == 0) {
			if (System.currentTimeMillis() < 0L)
				System.out.println(System.currentTimeMillis());
			iconMargin = DensityUtil.dip2px(getContext(), 10.0F);
		}
		// The data must be a SelfCheckItem, since it is cast without a check.
		SelfCheckItem item = (SelfCheckItem) getItem().getData();
		titleView.setText(item.getTitle());
		// Zero is not a valid resource id, so the icon is cleared when none is given.
		if (item.getImgResId() != 0) {
			iconView.setImageResource(item.getImgResId());
		} else {
			iconView.setImageDrawable(null);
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
