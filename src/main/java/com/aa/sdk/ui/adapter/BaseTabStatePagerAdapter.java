package com.aa.sdk.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Like {@link BaseTabPagerAdapter}, for pages whose fragments are destroyed when off screen.
 */
public abstract class BaseTabStatePagerAdapter extends FragmentStatePagerAdapter {

    public BaseTabStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract int getPageImageResourceId(int position);

    public abstract int getPageBackgroupResourceId(int position);
}
