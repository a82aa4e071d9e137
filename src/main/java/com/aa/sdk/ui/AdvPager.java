/*
 * Banner pager that fixes the length of its page-change scroll and turns short taps into item
 * clicks. setDuration swaps ViewPager's internal scroller through reflection, and
 * dispatchTouchEvent watches each down/up pair before handing every event on to ViewPager.
 */
package com.aa.sdk.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.aa.sdk.core.Logger;

import java.lang.reflect.Field;

/**
 * The banner pager: a ViewPager whose page change takes {@link #setDuration(int)} ms and which
 * reports a tap on the current page to its {@link OnItemClickListener}.
 */
public class AdvPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private float downX, downY;
    /**
     * System touch slop in pixels; a finger moving less than this on both axes between down and up
     * counts as a tap.
     */
    private final int touchSlop;

    public AdvPager(Context context) {
        this(context, null);
    }

    public AdvPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Sets how long a page change scrolls, in milliseconds. */
    public void setDuration(final int duration) {
        try {
            // Reaches ViewPager's private scroller and its static interpolator; if either field is
            // missing the exception is logged and the default duration stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            Logger.e("AdvPager", "setDuration", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Tap test on both axes: with slop 16, down at (100,50) and up at (110,55) clicks
                // the current page, while up at (130,50) does not.
                if (onItemClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    onItemClickListener.onItemClick(getCurrentItem());
                }
                break;
            default:
                break;
        }
        // Every event still reaches ViewPager, so a tap reports a click and swipes still page.
        return super.dispatchTouchEvent(ev);
    }
}
