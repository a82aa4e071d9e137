// Stand-in for com.baoyz.swipemenulistview (a ListView whose rows slide open a menu): not the
// vendor's library; only the members this app calls, under the short names it calls them by.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items of the menu behind the rows of one view type. */
public class SwipeMenu {
    private final int viewType;
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    /** Adds item. */
    public void a(SwipeMenuItem item) {
        items.add(item);
    }

    public int getViewType() {
        return viewType;
    }
}
