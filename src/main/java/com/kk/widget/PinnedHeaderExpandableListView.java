/*
 * Extends ExpandableListView with a pinned group header, a pull-down reload and a load-more at the
 * end. The header view comes from OnHeaderUpdateListener and is measured and laid out with the
 * list. It is refilled whenever the first visible group changes and is drawn over the rows in
 * dispatchDraw. The view registers itself as its own scroll listener and forwards events to any
 * listener set from outside, so it sees every scroll. Each refresh flag stays set from the request
 * until the caller calls the matching complete method, and while it is set no new request of that
 * kind is made.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the first visible group pinned at its top, asks
 * for more rows when scrolled to the end and for a reload when pulled down at the top. A tap on
 * the pinned header toggles its group, or its check box when the tap hits one.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** Makes and fills the pinned header. */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    /** Told when the list is pulled down at its top or scrolled to its end. */
    public interface OnRefreshListener {
        void onTopRefresh();

        /** Returns whether more rows are being loaded. */
        boolean onBottomRefresh();
    }

    /** Told when the check box in the pinned header is toggled. */
    public interface CallBackListener {
        void onCallBack(int groupPosition, boolean isChecked);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private OnRefreshListener refreshListener;
    private CallBackListener callBackListener;
    /**
     * setOnScrollListener stores a caller's listener here instead of replacing this view as the
     * real scroll listener.
     */
    private OnScrollListener outerScrollListener;
    private View header;
    /**
     * Group shown in the header, or -1 when no header is shown; -1 also makes the next
     * updateHeader refill the header.
     */
    private int headerGroup = -1;
    private boolean topRefreshing;
    private boolean bottomRefreshing;
    /**
     * Y of a down event that began while the list was at its top, or -1 when no pull is being
     * tracked.
     */
    private float downY = -1;
    private boolean downOnHeader;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // super is called because this class's own setOnScrollListener only stores an outer
        // listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        this.headerUpdateListener = listener;
        // The header view is requested once per listener; layout params are added when missing so
        // measureChild can read them.
        header = listener == null ? null : listener.getPinnedHeader();
        if (header != null && header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerGroup = -1;
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setCallBackListener(CallBackListener listener) {
        this.callBackListener = listener;
    }

    public void setTopRefreshComplete() {
        topRefreshing = false;
    }

    public void setBottomRefreshComplete() {
        bottomRefreshing = false;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            // An unspecified height lets the header take its natural height.
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            updateHeader();
        }
    }

    /** Fills the header for the group at the top and pushes it up as the next group arrives. */
    private void updateHeader() {
        if (header == null || headerUpdateListener == null) return;
        int first = getFirstVisiblePosition();
        // The first visible flat row is mapped through its packed position to a group; a negative
        // group, or a list without children, leaves no header shown.
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || getChildCount() == 0) {
            headerGroup = -1;
            return;
        }
        // The listener fills the header only when the top group changes, and the header is then
        // remeasured at the list's exact width.
        if (group != headerGroup) {
            headerUpdateListener.updatePinnedHeader(header, group);
            headerGroup = group;
            measureChild(header, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int h = header.getMeasuredHeight();
        int top = 0;
        // If the next group's row is the second visible child and its top has risen into the
        // header, the header shifts up by the overlap: with h=40 and the next row's top at 25, the
        // header is laid out from -15 to 25.
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        if (nextGroupPos - first == 1 && getChildCount() > 1) {
            View next = getChildAt(1);
            if (next.getTop() < h) top = next.getTop() - h;
        }
        header.layout(0, top, header.getMeasuredWidth(), top + h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerGroup >= 0) {
            // Drawn after the rows, so it covers them.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A gesture counts as a header tap only if its down event also landed on the header, so a
        // drag that starts in the list and moves onto the header still scrolls.
        boolean onHeader = header != null && headerGroup >= 0 && ev.getY() >= header.getTop() && ev.getY() <= header.getBottom();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downOnHeader = onHeader;
        // Events handled as header taps are consumed here and never reach the rows underneath.
        if (onHeader && downOnHeader) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                CompoundButton box = findBox(header, ev.getX(), ev.getY());
                if (box != null) {
                    box.toggle();
                    if (callBackListener != null) callBackListener.onCallBack(headerGroup, box.isChecked());
                } else if (isGroupExpanded(headerGroup)) {
                    collapseGroup(headerGroup);
                    // After the group collapses, the list is moved to that group so its row stays
                    // in view.
                    setSelectedGroup(headerGroup);
                } else {
                    expandGroup(headerGroup);
                }
                invalidate();
            }
            return true;
        }
        trackPull(ev);
        return super.dispatchTouchEvent(ev);
    }

    private static CompoundButton findBox(View v, float x, float y) {
        // x and y are in the parent's coordinates; each step down subtracts v's offset, and the
        // first check box found in child order is returned.
        if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) return null;
        if (v instanceof CompoundButton) return (CompoundButton) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                CompoundButton b = findBox(g.getChildAt(i), x - v.getLeft(), y - v.getTop());
                if (b != null) return b;
            }
        }
        return null;
    }

    /** A downward drag while the list shows its top asks for a reload. */
    private void trackPull(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull must travel more than four touch slops; downY is then cleared, so one
                // gesture asks for a reload only once.
                if (downY >= 0 && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4
                        && !topRefreshing && refreshListener != null) {
                    topRefreshing = true;
                    downY = -1;
                    refreshListener.onTopRefresh();
                }
                break;
            default:
                downY = -1;
        }
    }

    private boolean atTop() {
        // The list is at its top when the first row is shown and its top is not above the top
        // padding; an empty list also counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) outerScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The header is refreshed on every scroll, not only on layout.
        updateHeader();
        // Load-more fires once the last row is visible, but not while every row fits on screen;
        // bottomRefreshing takes the listener's answer, so a false return lets the next scroll ask
        // again.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !bottomRefreshing && refreshListener != null && visibleItemCount < totalItemCount) {
            bottomRefreshing = refreshListener.onBottomRefresh();
        }
    }
}
