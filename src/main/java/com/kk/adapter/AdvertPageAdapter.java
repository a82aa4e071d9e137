/*
 * Feeds advert fragments to a pager that seems endless when there are two or more adverts:
 * getCount reports Integer.MAX_VALUE, and getItem wraps each page index back into the list and
 * builds a fresh AdvertFragment for it.
 */
package com.kk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.aa.sdk.ui.adapter.BaseTabStatePagerAdapter;
import com.kk.fragment.AdvertFragment;
import com.zalratec.model.AdvertItem;

import java.util.List;

public class AdvertPageAdapter extends BaseTabStatePagerAdapter {
	private List<AdvertItem> adverts = null;

	public AdvertPageAdapter(FragmentManager fm, List<AdvertItem> data) {
		super(fm);
		this.adverts = data;
	}

	@Override
	public int getPageImageResourceId(int position) {
		return 0;
	}

	@Override
	public int getPageBackgroupResourceId(int position) {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		int count = adverts.size();
		// Wraps the virtual page index into the list. With 3 adverts, page 7 gives 7 % 3 = 1, so
		// it shows the second advert.
		int realPosition = position % count;
		AdvertFragment fragment = new AdvertFragment();
		AdvertItem data = adverts.get(realPosition);
		fragment.setAdvert(data);
		return fragment;
	}

	@Override
	public int getCount() {
		if (adverts == null||adverts.size()==0) {
			return 0;
		} else if (adverts.size() == 1) {
			return 1;
		} else {
			return Integer.MAX_VALUE;
		}
	}
}
