package com.kk.widget.jf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FCustomTextView extends TextView {

    public FCustomTextView(Context context) {
        super(context);
    }

    public FCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
