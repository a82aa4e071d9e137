/*
 * Parallax header for the pull-to-refresh library: a FrameLayout that stacks a centre-cropped
 * background image under a slogan image, both full width with wrap-content height. getLayoutTop
 * places the header above its usual top by the slogan's measured height, so the slogan stays
 * hidden until the header is pulled down. Offset and multiplier are only stored and handed back
 * through the interface methods; nothing in this class applies them.
 */
package com.kk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.srain.cube.views.ptr.parallax.Parallax;

import app.util.DensityUtil;

public class BookShelfParallax extends FrameLayout implements Parallax {

    private AppCompatImageView mSlogan;
    private AppCompatImageView mBackground;
    /**
     * Default 0.4, returned by getParallaxMultiplier until changed.
     */
    private float multiplier = 0.4f;
    private int offsetY;

    public BookShelfParallax(Context context) {
        super(context);
        init(context);
    }

    public BookShelfParallax(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookShelfParallax(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mSlogan = new AppCompatImageView(context);
        mBackground = new AppCompatImageView(context);

        setImageSloganProp(context);
        setImageBackgroundProp();

        // Adding mBackground first puts it under mSlogan, which is drawn on top.
        addView(mBackground);
        addView(mSlogan);
    }

    private void setImageSloganProp(Context context){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSlogan.setLayoutParams(params);
        // The 30dp top padding counts toward the slogan's measured height, and so toward the
        // hidden height.
        mSlogan.setPadding(0, DensityUtil.dip2px(context, 30), 0, 0);
        mSlogan.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

    }

    private void setImageBackgroundProp(){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBackground.setLayoutParams(params);
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Both arguments are drawable resource ids passed to setImageResource.
     */
    public void setSloganAndBackground(int slogan, int background){
        if (mSlogan != null && mBackground != null){
            mSlogan.setImageResource(slogan);
            mBackground.setImageResource(background);
        }
    }

    /**
     *  高度为图片的高度，因此布局需要向上偏移-----》隐藏图片的大小
     */
    public int getHideHeight() {
        if (mSlogan == null)
            return 0;
        // Zero until the slogan has been measured.
        return mSlogan.getMeasuredHeight();
    }


    @Override
    public View getView() {
        return this;
    }

    /**
     * When header offset changes, this method will be invoke to calculate the layout top.
     *
     * @return The header final layout top
     */
    @Override
    public int getLayoutTop() {
        // The cast needs the parent to supply margin layout params; any other kind throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int paddingTop = 0;
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup)
            paddingTop = ((ViewGroup) viewParent).getPaddingTop();

        // Top margin 0, parent top padding 10 and slogan height 200 give -190.
        return lp.topMargin + paddingTop - getHideHeight();
    }

    /**
     * Notify header components the offset has changed
     */
    @Override
    public void setOffsetY(int offset) {
        offsetY = offset;
    }

    @Override
    public int getOffsetY() {
        return this.offsetY;
    }

    /**
     * The multiplier to compute how many pixels should component offset compare to Y offset.
     */
    @Override
    public void setParallaxMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * Retrieve the multiplier of parallax.
     */
    @Override
    public float getParallaxMultiplier() {
        return multiplier;
    }
}
