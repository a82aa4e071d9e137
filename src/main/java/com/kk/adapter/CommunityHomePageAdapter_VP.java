/*
 * Pages the community home fragments in a ViewPager, taking the titles and the page count from the
 * list given at construction.
 */
package com.kk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.fragment.CommunityHomePageFragmentAll;
import com.kk.fragment.CommunityHomePageFragmentEssence;

import java.util.List;

public class CommunityHomePageAdapter_VP extends FragmentPagerAdapter {

	private List<String> titles;

	public CommunityHomePageAdapter_VP(FragmentManager fm, List<String> titles) {
		super(fm);

		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment tab;
		// Only position 1 shows all posts. Any other position, 0 included, shows the essence page,
		// so the title at index 1 labels the all-posts tab.
		if (position == 1) {
			tab = new CommunityHomePageFragmentAll();
		} else {
			tab = new CommunityHomePageFragmentEssence();
		}

		return tab;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		// A null title list yields an empty pager.
		return titles == null ? 0 : titles.size();
	}

}
