package com.aa.sdk.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that takes the full height of its rows, for lists inside scrolling containers.
 */
public class ScrollbarListView extends ListView {
    public ScrollbarListView(Context context) {
        super(context);
    }

    public ScrollbarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollbarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
