package com.kk.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StackCardsView extends FrameLayout {

    public StackCardsView(Context context) {
        super(context);
    }

    public StackCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StackCardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
