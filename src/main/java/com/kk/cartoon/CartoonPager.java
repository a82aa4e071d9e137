package com.kk.cartoon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a cartoon page in horizontal (page by page) reading: the whole page fitted into
 * the view.
 */
public class CartoonPager extends ImageView {

    public CartoonPager(Context context) {
        this(context, null);
    }

    public CartoonPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
