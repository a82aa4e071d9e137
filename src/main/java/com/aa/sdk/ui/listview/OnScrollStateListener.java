package com.aa.sdk.ui.listview;

import android.view.ViewGroup;

/**
 * Scroll callbacks of a {@link PullToRefreshListView}, which keeps the list's own scroll listener.
 */
public interface OnScrollStateListener {
    void onScrollStateChanged(ViewGroup view, int scrollState);

    void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
