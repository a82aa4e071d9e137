/*
 * Builds one TextView tab per pager page and keeps the highlighted tab colour, the scroll that
 * centres the current tab and the indicator line in step with the pager. The pager's callbacks set
 * currentTab and offset, which scrollToTab and onDraw both read. A tap on a tab moves the pager
 * and reports to the listener. setViewPager is the only place the tabs are built, so it must be
 * called first.
 */
package com.kk.widget.tl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager (titled by the adapter's page titles), with
 * a line under the current one. Its first child is the LinearLayout of the tab views.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Holds only the tab TextViews, in page order, so a child's index equals its page index;
     * updateTabs casts every child to TextView.
     */
    private final LinearLayout tabs;
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    /**
     * During a swipe, currentTab is the page at the left and offset (0 up to 1) is how far the
     * next page has come in; both drive the indicator and the scroll.
     */
    private int currentTab;
    private float offset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the tab row to the view's width when the tabs together are narrower than it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(textSelectColor);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the swipe, so the indicator and the scroll slide
                // between it and the next tab as positionOffset grows.
                currentTab = position;
                offset = positionOffset;
                scrollToTab();
                invalidate();
                if (listener != null) {
                    listener.onScrollChanged(SlidingTabLayout.this, position, getScrollX(), positionOffsetPixels, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    private void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Side padding of 14 dp converted to pixels, for example 42 px at density 3.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab only reports a reselect. Any other tab moves the
                    // pager, whose onPageSelected then updates currentTab and the colours.
                    if (viewPager.getCurrentItem() == index) {
                        if (listener != null) listener.onTabReselect(index);
                    } else {
                        viewPager.setCurrentItem(index);
                        if (listener != null) listener.onTabSelect(index);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Syncs to the pager's page, so the right tab is coloured right after rebuilding.
        currentTab = viewPager.getCurrentItem();
        updateTabs();
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        if (viewPager != null) viewPager.setCurrentItem(index);
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        scrollToTab();
        invalidate();
    }

    private void scrollToTab() {
        View tab = tabs.getChildAt(currentTab);
        if (tab != null) {
            // Centres the tab, shifted by offset times its width: a tab at left 300 with width
            // 100, offset 0.5 and a view width of 400 gives scroll x 300 + 50 - 150 = 200.
            smoothScrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentTab);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(currentTab + 1);
        // While a swipe is under way, the line's ends move linearly toward the next tab's ends;
        // the last tab has no next tab, so there the line stays put.
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        float h = 2 * getResources().getDisplayMetrics().density;
        // Insetting a quarter of the span from each side keeps the line to its middle half: a span
        // from 100 to 200 draws from 125 to 175, 2 dp high at the bottom edge.
        float inset = (right - left) / 4;
        canvas.drawRect(left + inset, getHeight() - h, right - inset, getHeight(), indicator);
    }
}
