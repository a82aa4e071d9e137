/*
 * Builds a two-page comment pager whose pages take a tab id from the caller's array. The
 * constructor creates a BookClubCommentFragment for page 0 and a BookClubCommentFragmentChildV2
 * for page 1. It stores tab_names[i] under "tab_name" in each page's arguments and keeps both
 * pages in a list that getItem, getCount and getFragments read.
 */
package com.kk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.fragment.BookClubCommentFragment;
import com.kk.fragment.BookClubCommentFragmentChildV2;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookClubSpecialAdapterNew extends FragmentPagerAdapter {

    private List<BookClubCommentFragment> fragments;

    /**
     * tab_names needs at least two entries, since indexes 0 and 1 are read, and a shorter array
     * throws ArrayIndexOutOfBoundsException; extra entries are ignored. For example, {5, 9} gives
     * page 0 tab_name 5 and page 1 tab_name 9.
     */
    public FragmentBookClubSpecialAdapterNew(FragmentManager fragmentManager, int tab_names[]) {
        super(fragmentManager);
        if (fragments == null) {
            fragments = new ArrayList<BookClubCommentFragment>();
        }
        for (int i = 0; i < 2; i++) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            BookClubCommentFragment fragment;
            if (i == 0) {
                fragment = new BookClubCommentFragment();
            } else {
                fragment = new BookClubCommentFragmentChildV2();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("tab_name", tab_names[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int i) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (fragments == null || fragments.size() == 0) {
            return null;
        }
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Returns the field itself rather than a copy, so callers work on the same list and fragment
     * instances the pager serves.
     */
    public List<BookClubCommentFragment> getFragments() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return fragments;
    }
}
