package com.kk.widget.tl;

/** Told when a tab of a SlidingTabLayout is selected, tapped again, or the pages scroll. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);

    /** The pages scrolled: pagePosition is the page at the left, offsetWithinPage its offset. */
    default void onScrollChanged(SlidingTabLayout layout, int pagePosition, int contentScrollX, int offsetWithinPage,
                                 int extraOddWidth) {
    }
}
