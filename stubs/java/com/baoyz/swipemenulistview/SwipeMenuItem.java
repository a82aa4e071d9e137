// Stand-in for com.baoyz.swipemenulistview (a ListView whose rows slide open a menu): not the
// vendor's library; only the members this app calls, under the short names it calls them by.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: its width, background, title, title size and colour, padding. */
public class SwipeMenuItem {
    final Context context;
    int width;
    Drawable background;
    String title;
    int titleSize = 15;
    int titleColor = 0xFFFFFFFF;
    int padLeft, padTop, padRight, padBottom;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Sets the width in pixels. */
    public void g(int width) {
        this.width = width;
    }

    /** Sets the background. */
    public void b(Drawable background) {
        this.background = background;
    }

    /** Sets the title size in sp. */
    public void b(int titleSize) {
        this.titleSize = titleSize;
    }

    /** Sets the title colour. */
    public void c(int titleColor) {
        this.titleColor = titleColor;
    }

    /** Sets the title. */
    public void a(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the padding in pixels. */
    public void a(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }
}
