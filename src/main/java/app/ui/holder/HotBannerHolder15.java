/*
 * Shows a single banner image sized to the screen width. setData hands the ListPosition to
 * setBanner, which stores it in the base class, and setHost keeps the list item. The image is
 * sized and loaded in onRecycle while onBind does nothing. The banner therefore appears only when
 * onRecycle runs after bindViews has found the image view.
 */
package app.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.R;
import app.api.ImageUrlUtil;
import com.kk.base.SupperApplication;
import app.util.DensityUtil;
import com.app.util.ImageLoaderUtil;
import app.util.LayoutUtil;
import com.app.util.PlatformHelper;
import com.zalratec.model.ListItem;
import com.zalratec.model.ListPosition;

import java.util.HashMap;

public class HotBannerHolder15 extends AbstractItemHolder {
	LinearLayout container;
	LayoutInflater inflater;
	private final String tag = "HotHolder15";
	ImageView coverView;

	public HotBannerHolder15() {
	}

	@Override
	public void setData(Object data) {
		setBanner((ListPosition) data);
	}

	@Override
	public void bindViews(View view) {
		container = (LinearLayout) view;
		inflater = LayoutInflater.from(view.getContext());
		coverView = (ImageView) view.findViewById(R.id.item_hot_15_iv);
	}

	public void setBanner(ListPosition position) {
		super.setData(position);
	}

	@Override
	public void setHost(ListItem host) {
		this.host = host;
	}
	
	@Override
	public void onBind() {
	}

	@Override
	public void onRecycle() {
		final ListPosition banner = (ListPosition) getItem();
		// Without a banner nothing is sized or loaded.
		if (banner == null ) {
			return;
		}
		// The width is the screen width minus 30dp, and the height keeps a 345:115 ratio; a 1000px
		// width gives round(333.33) = 333px.
		int padding = DensityUtil.dip2px(SupperApplication.getInstance(), 30.0F);
		int width = SupperApplication.getScreenWidth() - padding;
		int height = Math.round(width * 115.0f / 345.0f);
		LayoutUtil.setLayoutParamsByPX(coverView, width, height);
		ImageLoaderUtil.displayPublisherImage(ImageUrlUtil.getImageUrl(banner.getImg()), coverView,
				R.drawable.ic_bk_04);
	}

	private void trackEvent(String eventId, String label) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(eventId, label);
		PlatformHelper.trackEventWithParams(
				SupperApplication.getInstance(), eventId, params);
	}
}
