package com.kk.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button on a fully rounded background (a RoundTagDrawable whose colours callers set).
 */
public class RoundButton extends TextView {

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(new RoundTagDrawable());
    }
}
