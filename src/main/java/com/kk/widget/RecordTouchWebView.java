/*
 * Stores the coordinates of every touch event it receives before passing the event to WebView
 * unchanged. The getters therefore report the latest event of any kind (down, move or up), and
 * both read 0 before the first touch.
 */
package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that remembers where it was last touched (in view coordinates).
 */
public class RecordTouchWebView extends WebView {
    private float touchX;
    private float touchY;

    public RecordTouchWebView(Context context) {
        super(context);
    }

    public RecordTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordTouchWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    public int getTouchX() {
        // The cast truncates toward zero; for example, 12.7 becomes 12.
        return (int) touchX;
    }

    public int getTouchY() {
        return (int) touchY;
    }
}
