/*
 * Builds a centred horizontal row holding a small spinner and a grey line of text, padded above
 * and below. It offers itself to WrapRecyclerView as the view shown while more rows load. The
 * loading flag is only stored for isLoading and does not change what is drawn.
 */
package com.kk.divider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading more" row WrapRecyclerView shows at the end of its list while the next page
 * loads: a spinner and a line of text.
 */
public class RefreshFooterLayout extends LinearLayout implements WrapRecyclerView.LoadMoreView {
    private boolean loading;

    public RefreshFooterLayout(Context context) {
        this(context, null);
    }

    public RefreshFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // This is 12dp in pixels: at density 3 it gives 36px above and below, and 18px between the
        // spinner and the text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setPadding(pad / 2, 0, 0, 0);
        text.setText("加载中...");
        addView(text);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public View getView() {
        return this;
    }
}
