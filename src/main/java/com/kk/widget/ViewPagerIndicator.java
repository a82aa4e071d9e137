/*
 * Lays the titles out as equal-width TextViews in a row and draws an indicator line over them
 * after the children. setViewPager links the pager both ways: tapping a tab selects its page,
 * scrolling moves the line by the scroll fraction, and selecting a page recolours the tabs. The
 * line starts in the initial highlight colour and afterwards changes only through
 * setIndicatorColor, separately from the tab colours.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tab titles over a ViewPager, with a line under the current page that follows the
 * swipe. Tapping a title shows its page.
 */
public class ViewPagerIndicator extends LinearLayout {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textNormalColor = Color.GRAY;
    private int textHighlightColor = Color.BLACK;
    private ViewPager viewPager;
    private int current;
    private float offset;

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(textHighlightColor);
    }

    public void setTabTitles(List<String> titles) {
        removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            // Copied into a final local so each listener keeps its own index; taps made before
            // setViewPager are ignored.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        highlight();
    }

    public void setViewPager(ViewPager pager, int position) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left of the scroll, so current plus offset gives a
                // fractional page for the line; the tab colours change only on selection.
                current = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                highlight();
            }
        });
        // current is set and the tabs recoloured here directly rather than left to the listener,
        // so the starting tab is highlighted even if no selection event follows.
        pager.setCurrentItem(position);
        current = position;
        highlight();
    }

    public void setIndicatorColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setTextNormalColor(int color) {
        textNormalColor = color;
        highlight();
    }

    public void setTextHighlightColor(int color) {
        textHighlightColor = color;
        highlight();
    }

    private void highlight() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == current ? textHighlightColor : textNormalColor);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) return;
        float tabWidth = getWidth() / (float) getChildCount();
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        // The line is half a tab wide and centred on the fractional page. For example, a 1000 px
        // row with 4 tabs gives 250 px tabs, and current 1 with offset 0.5 places the line from
        // 437.5 to 562.5 px, 2 dp high at the bottom.
        float left = (current + offset) * tabWidth + tabWidth / 4;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth / 2, getHeight(), linePaint);
    }
}
