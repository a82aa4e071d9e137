/*
 * Pager for a book detail screen: position 0 shows a pre-read fragment and every later position
 * shows a directory fragment. Both are fed from the same BookDetail through a Bundle, and the
 * titles list sets the page count and labels.
 */
package com.kk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.book.BookDetail;

import com.kk.fragment.BookDetailDirFragment;
import com.kk.fragment.BookDetailPreReadFragment;

import java.util.List;

public class BookDetailVPAdapter extends FragmentPagerAdapter {
	private List<String> titles;
	private BookDetail bookData;

	public BookDetailVPAdapter(FragmentManager fm, List<String> titles, BookDetail bookData) {
		super(fm);
		this.titles = titles;
		this.bookData = bookData;
	}

	/**
	 * Replaces the list that getCount and getPageTitle read.
	 */
	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		if (i == 0) {
			// The pre-read page gets the whole BookDetail under "data", while the directory page
			// gets only getBook() under the same key.
			bundle.putSerializable("data", bookData);
			fragment = new BookDetailPreReadFragment();
		} else {
			fragment = new BookDetailDirFragment();
			bundle.putSerializable("data", bookData.getBook());
			// The directory page opens at chapter index 0.
			bundle.putInt("chapter_index", 0);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return titles.size();
	}
}
