/*
 * Pages a list of BannerItem entries in a ViewPager. The constructor and setAdList build one view
 * per entry up front, with the layout chosen by ad type. instantiateItem then binds that entry's
 * image into the prebuilt view at the same index and attaches it. Because getItemPosition reports
 * every page as gone, notifyDataSetChanged makes the pager re-instantiate all pages from the
 * rebuilt views.
 */
package com.kk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.R;
import com.app.util.ImageLoaderUtil;
import com.zalratec.model.BannerItem;

import app.ad.AdvType;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JXImageItemAdapter_ADV extends PagerAdapter {
	/**
	 * Prebuilt page views, index-aligned with adList.
	 */
	private volatile List<View> views;

	private int pageSize = 2;

	private volatile List<BannerItem> adList;

	private Context context;

	public JXImageItemAdapter_ADV(List<BannerItem> adList, Context context) {
		this.adList = adList;
		this.context = context;
		buildViews();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Refills views so its size and order match adList. Items of any type other than the three ad
	 * kinds get the normal image layout.
	 */
	private void buildViews() {
		if (views == null) {
			views = new ArrayList<View>();
		} else {
			views.clear();
		}

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		for (int i = 0; i < adList.size(); i++) {
		
			BannerItem item = adList.get(i);
			View v = null;
			if (item.getAdvType() == AdvType.gdt) {
				v = layoutInflater.inflate(R.layout.item_jx_img_adv_gdt, null);
			} else if (item.getAdvType() == AdvType.bai_du) {
				v = layoutInflater.inflate(R.layout.item_jx_img_adv_bd, null);
			} else if (item.getAdvType() == AdvType.self){
				v = layoutInflater.inflate(R.layout.item_jx_img_adv_self, null);
			}else {
				v = layoutInflater.inflate(R.layout.item_jx_img_normal,null);
			}
			views.add(v);
		}
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	public int getAdCount() {
		return adList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the pager position onto the list: with 3 entries, position 4 becomes 1. The list
		// must be non-empty here. A negative remainder is clamped to the first entry rather than
		// wrapped.
		position = position % adList.size();
		if (position < 0) {
			position = 0;
		}
		BannerItem item = adList.get(position);
		View itemView = views.get(position);
		if(item.getAdvType()==AdvType.self){
			ImageView iv = (ImageView) itemView
					.findViewById(R.id.item_jx_img_adv_self_iv);
			// Self-served ads take their picture from the operate-ad image and load it only when
			// that URL is non-empty.
			String href_url =  item.getOperateAd().getImg();
			if(!StringUtils.isEmptyV2(href_url))
			ImageLoaderUtil.displayBannerImage(href_url, item, iv);
		} else {
			ImageView iv = (ImageView) itemView
					.findViewById(R.id.item_jx_img_normal_iv);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// A non-zero bundled drawable id takes precedence over the remote image.
				if (item.getLocImgId() != 0) {
					iv.setImageResource(item.getLocImgId());
				} else {
					ImageLoaderUtil.displayBannerImage(item.getImg(), item, iv);
				}

		}
		// A view can have only one parent, so the reused view is detached before it is added. This
		// removes every child of that old parent, not only this view.
		ViewGroup parent = (ViewGroup) itemView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		container.addView(itemView);
		return itemView;
	}

	private void detachView(View view) {
		if (view == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent == null) {
			return;
		}
		parent.removeView(view);

	}

	public List<BannerItem> getAdList() {
		return adList;
	}

	public void setAdList(List<BannerItem> adList) {
		this.adList = adList;
		buildViews();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void clearAds() {
		// Empties the very list the caller passed in, as well as the prebuilt views.
		adList.clear();
		views.clear();
	}
}
