package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class QuadView extends View {

    public QuadView(Context context) {
        super(context);
    }

    public QuadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
