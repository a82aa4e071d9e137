package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class MyToggleButton extends CompoundButton {

    public MyToggleButton(Context context) {
        super(context);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
