package com.kk.widget.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One card of a StackCardsView: its view, the directions it may be dragged and dismissed in
 * (StackCardsView.SWIPE_* flags), whether a fast fling dismisses it, and its greatest tilt.
 */
public abstract class BaseCardItem {
    protected Context mContext;
    public int swipeDir = StackCardsView.SWIPE_ALL;
    public int dismissDir = StackCardsView.SWIPE_ALL;
    public boolean fastDismissAllowed = true;
    public int maxRotation = 8;

    public BaseCardItem(Context context) {
        this.mContext = context;
    }

    public abstract View getView(View recycledView, ViewGroup parent);
}
