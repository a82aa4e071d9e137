package com.kk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shown over a cartoon page that failed to load: a line asking to tap to load it again (the
 * holder sets the click listener).
 */
public class ReloadCartoonView extends FrameLayout {

    public ReloadCartoonView(Context context) {
        this(context, null);
    }

    public ReloadCartoonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadCartoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView hint = new TextView(context);
        hint.setText("加载失败，点击重新加载");
        hint.setTextColor(Color.GRAY);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
