/*
 * Converts text passed to setText into traditional characters through JChineseConvertor whenever
 * StringUtils reports a traditional-Chinese region.
 */
package com.kk.widget.jf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.StringUtils;
import taobe.tec.jcc.JChineseConvertor;

/**
 * A text view that shows its text in traditional characters in traditional-Chinese regions.
 */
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

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only String values are converted, and the region is checked on each call; spanned or
        // other CharSequence text passes through unchanged, so its styling is kept.
        if (text instanceof String && StringUtils.isTraditionalChineseRegion()) {
            text = JChineseConvertor.getInstance().s2t((String) text);
        }
        super.setText(text, type);
    }
}
