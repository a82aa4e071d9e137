package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RecordTouchWebView extends WebView {

    public RecordTouchWebView(Context context) {
        super(context);
    }

    public RecordTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordTouchWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
