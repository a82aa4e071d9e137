/*
 * Builds message-center tabs, one per title. Every page is a fresh NoticeFragment whatever its
 * position, so the titles decide only the page count and the tab labels.
 */
package com.kk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.fragment.NoticeFragment;

import java.util.List;

public class MessageCenterAdapter_VP extends FragmentPagerAdapter {
	private List<String> titles;

	public MessageCenterAdapter_VP(FragmentManager fm, List<String> titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return new NoticeFragment();

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		// A null title list yields zero pages instead of failing.
		return titles == null ? 0 : titles.size();
	}

}
