/*
 * Adds pull-to-refresh at the top and load-more at the bottom of a ListView. A header row hidden
 * by negative top padding is revealed by dragging while the list is at its top. Releasing past the
 * header height moves it to the refreshing state and calls onTopRefresh until
 * setTopRefreshComplete. The list listens to its own scrolling, forwards each event to the
 * registered OnScrollStateListeners, and shows the footer and calls onBottomRefresh when the last
 * row comes into view. It calls again only after setBottomRefreshComplete, or at once if the
 * listener returns false.
 */
package com.aa.sdk.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView with a pull-down header that asks for a refresh ({@link RefreshListener#onTopRefresh()})
 * and a footer that asks for the next page when the end is reached
 * ({@link RefreshListener#onBottomRefresh()}, true while a page is loading).
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Without a listener, neither the pull gesture nor load-more is handled.
     */
    public interface RefreshListener {
        void onTopRefresh();

        /** Returns true when it started loading more rows. */
        boolean onBottomRefresh();
    }

    /**
     * Top-refresh states: IDLE has the header hidden, PULL and RELEASE follow the finger, and
     * REFRESHING keeps the header fully shown.
     */
    private static final int STATE_IDLE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

    private RefreshListener refreshListener;
    private final List<OnScrollStateListener> scrollListeners = new ArrayList<OnScrollStateListener>();

    private LinearLayout header;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footer;
    private int headerHeight;
    private int topState = STATE_IDLE;
    private boolean bottomLoading;
    /**
     * Finger Y where pull tracking began; -1 means the gesture is not being tracked.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Header height is 56dp converted to pixels, e.g. 168px at density 3.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        header = row(context);
        headerProgress = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        // A negative top padding equal to the header height pushes the header fully out of view.
        header.setPadding(0, -headerHeight, 0, 0);
        // The header and footer are added with no data and as not selectable, so taps on them are
        // not treated as row selections.
        addHeaderView(header, null, false);
        footer = row(context);
        ((TextView) footer.getChildAt(1)).setText("正在加载...");
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        // The list registers itself as its own scroll listener. Outside code receives scroll
        // events through setOnScrollStateChangedListenerList instead.
        super.setOnScrollListener(this);
    }

    /**
     * Builds a centred row with a hidden progress bar at child 0 and a text view at child 1. init
     * relies on these indices.
     */
    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);

        ProgressBar progress = new ProgressBar(context);
        // The spinner is half the header height, and the text is padded by a quarter of it, so
        // both scale with the 56dp height.
        int size = headerHeight / 2;
        progress.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        progress.setVisibility(View.GONE);
        row.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(size / 2, 0, 0, 0);
        text.setMinHeight(headerHeight);
        text.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(text);
        return row;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Replaces the whole listener list with a copy of the one given. Passing null leaves no scroll
     * listeners.
     */
    public void setOnScrollStateChangedListenerList(List<OnScrollStateListener> listeners) {
        scrollListeners.clear();
        if (listeners != null) {
            scrollListeners.addAll(listeners);
        }
    }

    /** Ends the pull-down refresh and hides the header. */
    public void setTopRefreshComplete() {
        setTopState(STATE_IDLE);
    }

    /** Ends the loading of more rows and hides the footer. */
    public void setBottomRefreshComplete() {
        bottomLoading = false;
        footer.setVisibility(View.GONE);
    }

    /**
     * Only REFRESHING and IDLE set the header padding. In PULL and RELEASE the padding is the one
     * onTouchEvent set from the finger's distance.
     */
    private void setTopState(int state) {
        topState = state;
        switch (state) {
            case STATE_PULL:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText("正在刷新...");
                header.setPadding(0, 0, 0, 0);
                break;
            default:
                headerProgress.setVisibility(View.GONE);
                header.setPadding(0, -headerHeight, 0, 0);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No tracking runs while refreshing, so a second pull cannot start another refresh before
        // setTopRefreshComplete.
        if (refreshListener != null && topState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only when the header position is the first visible one, i.e.
                    // the list is scrolled to its top.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the list reaches its top during a drag, tracking starts from that point
                    // instead of the initial touch.
                    if (downY < 0 && getFirstVisiblePosition() == 0) {
                        downY = ev.getY();
                    }
                    if (downY >= 0) {
                        // The header moves at half the finger's speed. With a 168px header, a
                        // 400px drag gives pull 200, padding 32 and RELEASE, while a 200px drag
                        // gives pull 100, padding -68 and PULL.
                        int pull = (int) ((ev.getY() - downY) / 2);
                        if (pull > 0) {
                            header.setPadding(0, pull - headerHeight, 0, 0);
                            setTopState(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
                        } else if (topState != STATE_IDLE) {
                            setTopState(STATE_IDLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    // Only a release in RELEASE starts the refresh. A release in PULL just hides
                    // the header.
                    if (topState == STATE_RELEASE) {
                        setTopState(STATE_REFRESHING);
                        refreshListener.onTopRefresh();
                    } else if (topState == STATE_PULL) {
                        setTopState(STATE_IDLE);
                    }
                    break;
                default:
                    break;
            }
        }
        // The event always reaches ListView as well, so normal scrolling continues during the
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (OnScrollStateListener l : scrollListeners) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollStateListener l : scrollListeners) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Header and footer rows are excluded, so an empty list never asks for more rows.
        int dataRows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // Fires when the last visible position reaches the total. For example, with 1 header, 21
        // rows and 1 footer (total 23), first 15 plus 8 visible gives 23. bottomLoading blocks
        // repeated calls on later scroll events.
        if (refreshListener != null && !bottomLoading && dataRows > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            bottomLoading = true;
            footer.setVisibility(View.VISIBLE);
            // A false return means nothing is loading, so the footer is hidden again and the next
            // scroll to the end can ask again.
            if (!refreshListener.onBottomRefresh()) {
                bottomLoading = false;
                footer.setVisibility(View.GONE);
            }
        }
    }
}
