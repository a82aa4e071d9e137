/*
 * Reserves a strip of fixed height below each list row and paints a solid rectangle into it, inset
 * by the list's padding and the given insets. Rows with no adapter position get neither the strip
 * nor the line.
 */
package com.kk.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of one colour under each row of a vertical list, inset from the left and right;
 * the line after the last row is drawn unless setDrawLastDivider(false).
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int insetLeft;
    private final int insetRight;
    private boolean drawLastDivider = true;

    public LinearDividerDecoration(int color, int height, int insetLeft, int insetRight) {
        paint.setColor(color);
        this.height = height;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(child);
        int count = parent.getLayoutManager() == null ? 0 : parent.getLayoutManager().getItemCount();
        // Rows being removed have NO_POSITION. With 5 items, positions 0 to 3 always get a line,
        // and position 4 gets one only when drawLastDivider is set.
        return pos != RecyclerView.NO_POSITION && (drawLastDivider || pos < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The strip is added as a bottom offset, so the line never covers row content.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            // The line starts just under the child's bottom margin, in the space that
            // getItemOffsets reserved.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
