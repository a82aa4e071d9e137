/*
 * Builds a tab strip that mirrors a ViewPager: one tab view per adapter page, with icon, title,
 * text colours and background taken from the adapter. A click on a tab moves the pager there, and
 * each page change marks only the matching tab selected, so selector states in the tab layout show
 * the current page.
 */
package com.aa.sdk.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa.sdk.core.BaseActivity;
import com.aa.sdk.ui.adapter.BaseTabPagerAdapter;
import com.app.R;

/**
 * A screen of pages under a strip of tabs: the content layout holds a tab strip
 * ({@code act_tabhost_tabs}) and a ViewPager ({@code act_tabhost_pager}); each tab is inflated from
 * {@link #getItemLayout()} ({@code android:id/icon} and {@code android:id/title}) and dressed by the
 * adapter.
 */
public abstract class TabPagerAcitivty<T extends BaseTabPagerAdapter> extends BaseActivity {

    protected ViewPager mViewPager;
    protected LinearLayout mTabsLayout;
    protected T mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up right after super.onCreate, so the content view holding both ids must be set
        // by then.
        mViewPager = (ViewPager) findViewById(R.id.act_tabhost_pager);
        mTabsLayout = (LinearLayout) findViewById(R.id.act_tabhost_tabs);
        mAdapter = createAdapter();
        mViewPager.setAdapter(mAdapter);
        // The page count is read once; tabs are not rebuilt if the adapter's pages change later.
        int count = mAdapter.getCount();
        ColorStateList colors = mAdapter.getTextColorStateList();
        for (int i = 0; i < count; i++) {
            final int index = i;
            View tab = getLayoutInflater().inflate(getItemLayout(), mTabsLayout, false);
            ImageView icon = (ImageView) tab.findViewById(android.R.id.icon);
            if (icon != null) {
                int image = mAdapter.getPageImageResourceId(i);
                if (image != 0) {
                    icon.setImageResource(image);
                } else {
                    // A page whose image resource is 0 shows no icon.
                    icon.setVisibility(View.GONE);
                }
            }
            TextView title = (TextView) tab.findViewById(android.R.id.title);
            if (title != null) {
                title.setText(mAdapter.getPageTitle(i));
                if (colors != null) {
                    title.setTextColor(colors);
                }
            }
            int background = mAdapter.getPageBackgroupResourceId(i);
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            mTabsLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener was added after setAdapter, so the starting page is marked here.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Selected is set on every child, so the previous tab is cleared in the same pass.
        for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
            mTabsLayout.getChildAt(i).setSelected(i == position);
        }
    }

    protected abstract T createAdapter();

    /** The layout of one tab. */
    protected abstract int getItemLayout();
}
