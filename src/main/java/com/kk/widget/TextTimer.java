package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextTimer extends TextView {

    public TextTimer(Context context) {
        super(context);
    }

    public TextTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
