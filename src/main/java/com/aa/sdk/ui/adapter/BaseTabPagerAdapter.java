package com.aa.sdk.ui.adapter;

import android.content.res.ColorStateList;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a {@link com.aa.sdk.ui.TabPagerAcitivty}, with the look of each page's tab.
 */
public abstract class BaseTabPagerAdapter extends FragmentPagerAdapter {

    public BaseTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The tab icon resource for a page, 0 for none. */
    public abstract int getPageImageResourceId(int index);

    /** The tab background resource for a page, 0 for none. */
    public abstract int getPageBackgroupResourceId(int index);

    /** The label colours, or null for the layout's. */
    public ColorStateList getTextColorStateList() {
        return null;
    }

    /** Width and height of the tab icon in pixels, or null. Not applied: the icon keeps the tab layout's size. */
    public int[] getImageViewSize() {
        return null;
    }
}
