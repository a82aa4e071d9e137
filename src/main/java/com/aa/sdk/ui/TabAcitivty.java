package com.aa.sdk.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.aa.sdk.core.BaseActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen with bottom tabs: the content layout holds a FragmentTabHost ({@code android:id/tabhost}
 * with {@code tabcontent} and {@code tabs}); each tab is a fragment whose tag is the fragment
 * class's simple name, with an indicator inflated from {@link #getItemTabLayout()} (an
 * {@code android:id/icon} image and an {@code android:id/title} label) and a red point.
 */
public abstract class TabAcitivty extends BaseActivity implements TabHost.OnTabChangeListener {

    public enum AnimationType {
        none, fade
    }

    /** One tab: its index, fragment class and red point. */
    public static class TabItem {
        private final int tabIndex;
        private final Class<?> fragmentClass;
        private final View redPoint;

        TabItem(int tabIndex, Class<?> fragmentClass, View redPoint) {
            this.tabIndex = tabIndex;
            this.fragmentClass = fragmentClass;
            this.redPoint = redPoint;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public Class<?> getFragmentClass() {
            return fragmentClass;
        }
    }

    protected FragmentTabHost mTabHost;
    protected TabWidget mTabWidget;
    protected final Map<String, TabItem> mTabs = new LinkedHashMap<String, TabItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabWidget = mTabHost.getTabWidget();
        mTabWidget.setDividerDrawable(null);
        mTabHost.setOnTabChangedListener(this);
    }

    /** The layout of one tab indicator. */
    protected abstract int getItemTabLayout();

    protected AnimationType getAnimationType() {
        return AnimationType.none;
    }

    /**
     * Whether a tab's fragment should be destroyed when another tab is chosen. The FragmentTabHost
     * only detaches it, which is what false asks for.
     */
    protected boolean getNeedDestoryOnTabChanged() {
        return false;
    }

    /** The tags (fragment simple names) of the tabs to show with a red point; none by default. */
    protected Map<String, String> buildShowReadPointMap() {
        return new HashMap<String, String>();
    }

    /** Adds a tab; textColorRes is a colour state list for the label, 0 for the layout's. */
    public void addTab(String label, StateListDrawable icon, int textColorRes, Class<? extends Fragment> clazz, Bundle args) {
        String tag = clazz.getSimpleName();
        FrameLayout indicator = new FrameLayout(this);
        View item = getLayoutInflater().inflate(getItemTabLayout(), indicator, false);
        indicator.addView(item);
        ImageView iconView = (ImageView) item.findViewById(android.R.id.icon);
        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
        }
        TextView titleView = (TextView) item.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setText(label);
            if (textColorRes != 0) {
                ColorStateList colors = getResources().getColorStateList(textColorRes);
                titleView.setTextColor(colors);
            }
        }
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        View redPoint = new View(this);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFF3B30);
        redPoint.setBackgroundDrawable(circle);
        Map<String, String> readPoints = buildShowReadPointMap();
        redPoint.setVisibility(readPoints != null && readPoints.containsKey(tag) ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.leftMargin = dot * 2;
        lp.topMargin = dot / 2;
        indicator.addView(redPoint, lp);

        final int index = mTabWidget.getTabCount();
        mTabs.put(tag, new TabItem(index, clazz, redPoint));
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator), clazz, args);
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabHost.getCurrentTab() == index) {
                    onTabSameClick(v, index);
                } else {
                    mTabHost.setCurrentTab(index);
                }
            }
        });
    }

    public void setTabIndex(int index) {
        if (index >= 0 && index < mTabWidget.getTabCount()) {
            mTabHost.setCurrentTab(index);
        }
    }

    public void showAppointTabRedPoint(int index) {
        for (TabItem item : mTabs.values()) {
            if (item.tabIndex == index) {
                item.redPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideCurrentRedPoint() {
        TabItem item = mTabs.get(mTabHost.getCurrentTabTag());
        if (item != null) {
            item.redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabChanged(String tabTag) {
        if (getAnimationType() == AnimationType.fade) {
            View content = findViewById(android.R.id.tabcontent);
            if (content != null) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(200);
                content.startAnimation(fade);
            }
        }
        TabItem item = mTabs.get(tabTag);
        onTabChanged(item != null ? item.tabIndex : mTabHost.getCurrentTab());
    }

    /** Called after the current tab changed. */
    protected void onTabChanged(int newCurTab) {
    }

    /** Called when the current tab is clicked again. */
    protected void onTabSameClick(View view, int tabIndex) {
    }
}
