package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PtrRefreshHeader extends FrameLayout {

    public PtrRefreshHeader(Context context) {
        super(context);
    }

    public PtrRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
