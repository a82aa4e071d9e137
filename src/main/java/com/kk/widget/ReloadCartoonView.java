package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReloadCartoonView extends FrameLayout {

    public ReloadCartoonView(Context context) {
        super(context);
    }

    public ReloadCartoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReloadCartoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
