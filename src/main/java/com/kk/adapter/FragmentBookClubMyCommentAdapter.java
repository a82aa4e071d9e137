/*
 * Supplies a two-page pager. The constructor builds both pages once, in fixed order, and getItem
 * and getCount only read that list. Page 0 is a BookClubMyCommentFragmentNew and page 1 a
 * BookClubMyReplayFragmentNew, both held as SuperFragment so one list can hold them.
 */
package com.kk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.base.SuperFragment;
import com.kk.fragment.BookClubMyCommentFragmentNew;
import com.kk.fragment.BookClubMyReplayFragmentNew;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookClubMyCommentAdapter extends FragmentPagerAdapter {

    /**
     * Filled once by the constructor and not changed afterward, so each getItem call hands back
     * the same fragment instances.
     */
    private List<SuperFragment> fragments = new ArrayList<SuperFragment>();

    public FragmentBookClubMyCommentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        for (int i = 0; i < 2; i++) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            SuperFragment fragment;
            if (i == 0) {
                fragment = new BookClubMyCommentFragmentNew();
            } else {
                fragment = new BookClubMyReplayFragmentNew();
            }
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int i) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // An empty list gives null instead of an index error. With two entries added in the
        // constructor, only 0 and 1 are valid for i, and any other value makes get throw.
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
