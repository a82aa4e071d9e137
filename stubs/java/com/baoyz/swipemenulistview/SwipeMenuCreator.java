// Stand-in for com.baoyz.swipemenulistview (a ListView whose rows slide open a menu): not the
// vendor's library; only the members this app calls, under the short names it calls them by.
package com.baoyz.swipemenulistview;

/** Fills the menu of the rows of one view type. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
