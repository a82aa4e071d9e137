/*
 * Pager with two kinds of fragment: position 1 is a book-city fragment configured through a
 * Bundle, and every other position is a RecommendFragment. The titles list sets both the page
 * count and the labels. The book-city channel depends on the stored hobby tag id, which is read
 * each time that page is created.
 */
package com.kk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.kk.fragment.BookCityFragmentNewV2;
import com.kk.fragment.RecommendFragment;
import com.app.util.PreferenceStore;

import java.util.List;

public class BookCityAndRecommendVpAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    public BookCityAndRecommendVpAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // This is the default for every position except 1, so a titles list longer than two
        // produces extra recommend pages.
        Fragment fragment = new RecommendFragment();
        if (i == 1) {
            fragment = new BookCityFragmentNewV2();
            Bundle bundle = new Bundle();
            // false: inside this pager the book city shows no top search bar of its own.
            bundle.putBoolean(BookCityFragmentNewV2.showTopSearchKey, false);
            // Both labels read the same preference: tag id 1 gives the first pair and any other
            // value gives the second.
            String tagCh = genderTitle();
            String tagEn = genderName();
            bundle.putString(BookCityFragmentNewV2.bigTagTypeKey, tagEn);
            bundle.putString(BookCityFragmentNewV2.channelIdKey, "");
            bundle.putString(BookCityFragmentNewV2.channelNameKey, tagCh);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Chinese channel label, passed as the channel name. Only tag id 1 selects the first label.
     */
    private String genderTitle() {
        if (PreferenceStore.getHobbyLastSendTagId() == 1) {
            return "男频";
        }
        return "女频";
    }

    /**
     * English tag, passed as the big tag type. Tag id 1 gives "Man" and any other value gives
     * "Woman".
     */
    private String genderName() {
        if (PreferenceStore.getHobbyLastSendTagId() == 1) {
            return "Man";
        }
        return "Woman";
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // A null titles list gives zero pages.
        return titles == null ? 0 : titles.size();
    }
}
