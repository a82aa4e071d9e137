/*
 * Implements the pull-to-refresh library's PtrUIHandler callbacks as a centred row holding a small
 * spinner and a grey status line. Each callback sets the spinner's visibility and the line's text.
 * The header shows the pull prompt when reset or preparing, the release prompt once pulled far
 * enough, the refreshing text with the spinner while refreshing, and the done text afterwards.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * The pull-to-refresh header: a line of text telling to pull, to release, that the list is
 * refreshing (with a spinner) or that it is done.
 */
public class PtrRefreshHeader extends LinearLayout implements PtrUIHandler {
    private final ProgressBar spinner;
    private final TextView text;

    public PtrRefreshHeader(Context context) {
        this(context, null);
    }

    public PtrRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 14 dp of vertical padding; at density 2 that is 28 px, and the text then sits 14 px to
        // the right of the spinner.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        spinner.setVisibility(GONE);
        addView(spinner);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text);
        text.setText("下拉刷新");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        spinner.setVisibility(GONE);
        text.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        spinner.setVisibility(GONE);
        text.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        spinner.setVisibility(VISIBLE);
        text.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        spinner.setVisibility(GONE);
        text.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int offsetY, int refreshOffset) {
        // Acts only in the prepare stage while the finger is down: the prompt switches to release
        // once offsetY reaches refreshOffset, and switches back when offsetY falls below it.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            text.setText(offsetY >= refreshOffset ? "释放刷新" : "下拉刷新");
        }
    }
}
