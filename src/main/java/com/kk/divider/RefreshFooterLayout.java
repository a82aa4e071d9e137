package com.kk.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshFooterLayout extends FrameLayout {

    public RefreshFooterLayout(Context context) {
        super(context);
    }

    public RefreshFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
