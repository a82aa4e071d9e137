package com.kk.widget.stickyVerticalViewPager;

import android.content.Context;
import android.util.AttributeSet;

import com.kk.divider.WrapRecyclerView;

/**
 * A page of StickyVerticalViewPager: a list with footer views that lets the pager move on once it
 * is scrolled to its end (or back once at its top).
 */
public class StickyRecyclerView extends WrapRecyclerView implements StickyChild {

    public StickyRecyclerView(Context context) {
        super(context);
    }

    public StickyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The adapter of the list's rows (without the footers). */
    public Adapter getReqAdapter() {
        return getAdapter();
    }

    @Override
    public boolean isReadyForPullUp() {
        return !canScrollVertically(1);
    }

    @Override
    public boolean isReadyForPullDown() {
        return !canScrollVertically(-1);
    }

    @Override
    public void scrollToHead() {
        scrollToPosition(0);
    }
}
