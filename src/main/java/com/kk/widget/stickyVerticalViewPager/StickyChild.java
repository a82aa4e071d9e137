/*
 * Page contract the pager queries before taking a drag, plus resetting to its head.
 */
package com.kk.widget.stickyVerticalViewPager;

/**
 * 需要顶部吸附的childview
 */

public interface StickyChild {

    boolean isReadyForPullUp();

    boolean isReadyForPullDown();

    void scrollToHead();
}
