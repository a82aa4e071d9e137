/*
 * Sizes a spacer row from a SelfCheckItem: when its extra value is an Integer, the item view is
 * set to the full screen width and that height in pixels. It looks up no child views, and
 * refreshView reruns bindItem.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.SupperApplication;
import com.zalratec.model.SelfCheckItem;
import com.kk.base.BaseViewHolder;

import app.util.LayoutUtil;

public class LayoutParamsHolder extends BaseViewHolder {

	public LayoutParamsHolder(View convertView, Context context) {
		super(convertView, context);
	}

	@Override
	protected void initViews(View convertView) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());

	}

	@Override
	protected void bindItem() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		SelfCheckItem item = (SelfCheckItem) getItem().getData();
		// An extra of 40 gives a row 40 px high across the screen. Any other extra, including
		// null, leaves the current size untouched.
		if (item.getExtra() != null && item.getExtra() instanceof Integer) {
			int height = (Integer) item.getExtra();
			LayoutUtil.setLayoutParamsByPX(getItemView(), SupperApplication.getScreenWidth(), height);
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
