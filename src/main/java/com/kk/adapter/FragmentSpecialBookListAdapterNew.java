/*
 * Builds a four-page SpecialBookListFragment pager the same way as the two-page pager, but with
 * "is_mine" false. Pages 0 to 3 get the search types Hot, Favourited, Exceptional and New by name,
 * plus their position as "page_index".
 */
package com.kk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.fragment.SpecialBookListFragment;

import java.util.ArrayList;
import java.util.List;

import app.flags.BookListType;

public class FragmentSpecialBookListAdapterNew extends FragmentPagerAdapter {

    private List<SpecialBookListFragment> fragments;
    /**
     * Needs at least four entries, because the constructor's loop runs a fixed four times instead
     * of to the array length. A fifth entry would get no page.
     */
    private BookListType searchTypes[] = new BookListType[]{
            BookListType.Hot,
            BookListType.Favourited,
            BookListType.Exceptional,
            BookListType.New
    };

    public FragmentSpecialBookListAdapterNew(FragmentManager fragmentManager) {
        super(fragmentManager);
        if (fragments == null) {
            fragments = new ArrayList<SpecialBookListFragment>(4);
        }

        for (int i = 0; i < 4; i++) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            final SpecialBookListFragment fragment = new SpecialBookListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("search_type", searchTypes[i].name());
            bundle.putBoolean("is_mine", false);
            bundle.putInt("page_index", i);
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

        // Reading the list without a null check holds here, since the constructor always creates
        // it before adding the four pages.
        return fragments.size();
    }
}
