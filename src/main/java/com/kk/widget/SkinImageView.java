/*
 * Image view that holds a fill colour read from the fill_color styleable attribute, or -1 when
 * that attribute is absent or the view is built without attributes.
 */
package com.kk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.R;

public class SkinImageView extends ImageView {

    /**
     * 构造函数
     *
     * @param context
     */
    public SkinImageView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public SkinImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SkinImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Reads the colour with the given default style, then recycles the TypedArray.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView, defStyle, 0);
            fillColor = a.getColor(R.styleable.SkinImageView_fill_color, DEFAULT_BORDER_COLOR);
            a.recycle();
        }
    }

    /**
     * 获取背景色
     *
     * @return 背景色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 设置背景色
     *
     * @param fillColor filled color
     */
    public void setFillColor(int fillColor) {
        // Only stores the value; nothing here redraws the view or applies the colour.
        this.fillColor = fillColor;
    }

    int fillColor = -1;
    final int DEFAULT_BORDER_COLOR = -1;

}
