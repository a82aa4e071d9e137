/*
 * Stacks every adapter row in one vertical column and shows a window of visibleItems rows by
 * translating that column, so the row at the current position sits in the middle slot.
 * setCurrentItem jumps straight there, while scroll animates the position toward a clamped target.
 * Every row is placed using the first row's measured height.
 */
package com.kk.widget.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kk.widget.wheel.adapters.TextWheelAdapter;

/**
 * A wheel of rows showing a few of them at a time, the current row in the middle; scroll turns
 * it by a number of rows over a given time, following the interpolator.
 */
public class WheelView extends FrameLayout {
    private final LinearLayout column;
    private TextWheelAdapter adapter;
    private int visibleItems = 3;
    /**
     * currentItem is the row the wheel rests on or is heading to; position is the row shown in the
     * middle right now, and it is fractional while an animation runs.
     */
    private int currentItem;
    private float position;
    private Interpolator interpolator;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        this.adapter = adapter;
        column.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            column.addView(adapter.getItemView(i), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // A new adapter resets the wheel to the first row; onLayout then applies the translation.
        currentItem = 0;
        position = 0;
        requestLayout();
    }

    public TextWheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (animator != null) animator.cancel();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Clamps the index into 0 to count-1, so index 15 with 10 rows lands on row 9 at once.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        position = currentItem;
        place();
    }

    /** Turns the wheel by itemsToScroll rows in time milliseconds. */
    public void scroll(int itemsToScroll, int time) {
        if (animator != null) animator.cancel();
        final float from = position;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // The target is clamped to the ends: with 10 rows, current row 8 and itemsToScroll 5, the
        // wheel turns only to row 9. The animation starts from the displayed position.
        final int to = count == 0 ? 0 : Math.max(0, Math.min(count - 1, currentItem + itemsToScroll));
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(Math.max(0, time));
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                position = (Float) a.getAnimatedValue();
                place();
            }
        });
        // Set before the animation starts, so getCurrentItem already reports the target while the
        // wheel is moving.
        currentItem = to;
        animator.start();
    }

    private int itemHeight() {
        View first = column.getChildCount() > 0 ? column.getChildAt(0) : null;
        // Zero until the column is measured, so place has no visible effect before then.
        return first == null ? 0 : first.getMeasuredHeight();
    }

    private void place() {
        // visibleItems / 2 is integer division and gives the middle slot: with 3 visible rows of
        // 40 px and position 2, the column moves up 40 px, which puts row 2 in slot 1.
        column.setTranslationY((visibleItems / 2 - position) * itemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(column, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = resolveSize(column.getMeasuredWidth(), widthMeasureSpec);
        // The preferred height is visibleItems rows, for example 3 x 40 = 120 px, unless the
        // parent's spec overrides it.
        setMeasuredDimension(width, resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        column.layout(0, 0, right - left, column.getMeasuredHeight());
        place();
    }
}
