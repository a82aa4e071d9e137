/*
 * Invisible parallax placeholder: a plain View that reports to the pull-to-refresh library a
 * layout top of its top margin plus the parent's top padding plus startTop. It stores the offset
 * and multiplier only to return them. setStartTop requests a new layout so the changed top is
 * used.
 */
package com.kk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import in.srain.cube.views.ptr.parallax.Parallax;

public class BookShelfParallax2 extends View implements Parallax {

    private int offsetY;
    private int startTop;
    private float multiplier = 1f;

    public void setStartTop(int startTop){
        // Added to the layout top, so a larger value raises the reported top; margin 0, padding 10
        // and startTop 50 give 60.
        this.startTop = startTop;
        requestLayout();
    }

    public BookShelfParallax2(Context context) {
        super(context);
    }

    public BookShelfParallax2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfParallax2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getLayoutTop() {
        // Requires margin layout params from the parent, or the cast throws.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int paddingTop = 0;
        ViewParent viewParent = this.getParent();
        if(viewParent instanceof ViewGroup) {
            paddingTop = ((ViewGroup)viewParent).getPaddingTop();
        }

        return lp.topMargin + paddingTop + startTop;
    }

    @Override
    public void setOffsetY(int offset) {
        this.offsetY = offset;
    }

    @Override
    public int getOffsetY() {
        return this.offsetY;
    }

    @Override
    public void setParallaxMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    public float getParallaxMultiplier() {
        return this.multiplier;
    }
}
