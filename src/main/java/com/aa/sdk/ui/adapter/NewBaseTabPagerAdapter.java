/*
 * Defines fragment pages whose tabs take their icon and background from Drawable objects supplied
 * per page position.
 */
package com.aa.sdk.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages with tab drawables instead of resource ids.
 */
public abstract class NewBaseTabPagerAdapter extends FragmentPagerAdapter {

    public NewBaseTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Drawable getPageImage(int position);

    public abstract Drawable getPageBackground(int position);
}
