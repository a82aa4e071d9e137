/*
 * Serves a fixed four-page guide pager, creating a new GuideFragmentV2 on each getItem call.
 */
package com.kk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.fragment.GuideFragmentV2;

public class FragmentGuideAdapter extends FragmentPagerAdapter {

    public FragmentGuideAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        final GuideFragmentV2 guideFragment = new GuideFragmentV2();
        Bundle data = new Bundle();
        // The stored index is one-based. Position 0 gets index 1 and position 3 gets index 4, and
        // total_count is 4 from getCount, so index equals total_count only on the last page.
        data.putInt("index", i + 1);
        data.putInt("total_count", getCount());
        guideFragment.setArguments(data);
        return guideFragment;
    }

    @Override
    public int getCount() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return 4;
    }
}
