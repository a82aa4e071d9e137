/*
 * Builds a two-page pager of SpecialBookListFragment pages with "is_mine" set to true. The
 * constructor walks searchTypes in order and gives each page the enum name under "search_type" and
 * its position under "page_index". getItem and getCount then read the stored list.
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

public class FragmentSpecialBookListAdapter extends FragmentPagerAdapter {

    private List<SpecialBookListFragment> fragments;
    /**
     * This array fixes page order: page 0 is Collect and page 1 is Create. Adding an entry adds a
     * page, because the constructor's loop runs to the array length.
     */
    private final BookListType searchTypes[] = new BookListType[]{
            BookListType.Collect,
            BookListType.Create
    };

    public FragmentSpecialBookListAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<SpecialBookListFragment>();
        for (int i = 0, size = searchTypes.length; i < size; i++) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            final SpecialBookListFragment fragment = new SpecialBookListFragment();
            Bundle bundle = new Bundle();
            // name() stores the enum constant's declared name, such as "Collect", so renaming a
            // constant changes the string each page receives.
            bundle.putString("search_type", searchTypes[i].name());
            bundle.putBoolean("is_mine", true);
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

        return fragments == null ? 0 : fragments.size();
    }
}
