/*
 * Backs a two-page pager: page 0 is UserUploadListFragment and page 1 is UserUploadWaitFragment.
 * The constructor builds both fragments once and keeps them in a list that getItem indexes and
 * getCount sizes, so the pager is handed these same instances rather than new ones per request.
 */
package com.kk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.base.SuperFragment;
import com.kk.fragment.UserUploadListFragment;
import com.kk.fragment.UserUploadWaitFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传的页面的适配器
 */
public class UserUploadAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = null;

    public UserUploadAdapter(FragmentManager fm) {
        super(fm);
        if(fragments == null) {
            fragments = new ArrayList<>();
        }

        // There are exactly two passes, and the index picks the fragment class, so list order is
        // page order.
        for (int i = 0; i < 2; i++) {
            if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
            SuperFragment uploadFragment;
            if(i==0){
                uploadFragment = new UserUploadListFragment();
            }else{
                uploadFragment = new UserUploadWaitFragment();
            }
            fragments.add(uploadFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // An empty list yields null; a position past the end throws IndexOutOfBoundsException from
        // List.get.
        if(fragments == null || fragments.size() == 0){
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // The count is 2 once the constructor has run.
        return fragments.size();
    }
}
