package com.kk.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Reserves space and draws dividers for linear, grid and staggered layouts. With a
 * WrapRecyclerView, adapter positions run headers first, then content items, then footers.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration implements LayoutConstants {

    // Layout parameters
    //为布局类型
    private int layoutType = LINEAR;
    //为布局方向
    private int orientation = 1;
    //网格数
    private int spanCount = 0;
    //竖线
    private Drawable verticalDivider;
    //横线
    private Drawable horizontalDivider;
    //竖线宽度
    private int dividerWidth;
    //横线高度
    private int dividerHeight;
    //偏移量
    private int sideOffset;
    //是否展示第一个item
    private boolean includeEdge;

    /**
     * When true and footers exist, footer positions get a leading divider and offset, like
     * included headers.
     */
    private boolean includeFooter;

    /**
     * When true, a grid drops its right or bottom dividers on the last column and, in GRID, after
     * the last item.
     */
    private boolean skipEdgeDividers;

    /**
     * Size of the fraction remainder resulting from dividing the height by the span count
     * in the case of a top/bottom divider, or its width in the case of a left/right divider.
     * This is to compensate for non integer height values when computing the divider width.
     *
     * @see #computeSpanFraction()
     */
    private float spanFraction = 0f;
    private boolean spanEven = true;    // if true, spanFraction is not used

    public ListDividerDecoration(WrapRecyclerView view, Drawable vertical, Drawable horizontal, int dividerWidth, int dividerHeight) {
        layoutType = view.getCurLayoutManagerType();
        verticalDivider = vertical;
        horizontalDivider = horizontal;
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        // Must run after the divider sizes are assigned, because computeSpanFraction reads them.
        readLayoutManager(view.getLayoutManager());
    }

    /**
     * Inspect the layout manager if it is one of the currently supported layout types.
     * 检测传入的RecyclerView是否是线性或者网格的布局
     *
     * @param lm The layout manager instance associated with the RecyclerView constructed with
     *           this class. This must be an instance of the class matching the layout type,
     *           otherwise the cast fails.
     */
    private void readLayoutManager(RecyclerView.LayoutManager lm) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The layout manager must match layoutType, or the cast throws ClassCastException.
        switch (layoutType) {
            case LINEAR: {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                if (llm.getOrientation() == LinearLayoutManager.HORIZONTAL)
                    orientation = HORIZONTAL;
                else
                    orientation = VERTICAL;
                break;
            }
            case GRID: {
                GridLayoutManager glm = (GridLayoutManager) lm;
                spanCount = glm.getSpanCount();
                if (glm.getOrientation() == LinearLayoutManager.HORIZONTAL)
                    orientation = HORIZONTAL;
                else
                    orientation = VERTICAL;
                break;
            }
            case STAGGERED: {
                StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
                spanCount = sglm.getSpanCount();
                if (sglm.getOrientation() == StaggeredGridLayoutManager.HORIZONTAL)
                    orientation = HORIZONTAL;
                else
                    orientation = VERTICAL;
                break;
            }
            default:
                // An unknown type falls back to LINEAR without reading the manager, so orientation
                // stays VERTICAL and spanCount stays 0.
                layoutType = LINEAR;
                break;
        }
        computeSpanFraction();
    }

    /**
     * Compute the fractional remainder left when the divider size is split among the spans.
     */
    private void computeSpanFraction() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        int width = (orientation == HORIZONTAL) ? dividerHeight : dividerWidth;
        // A spanCount of 0 (LINEAR) always counts as even, which also avoids dividing by zero.
        if (spanCount > 0 && (width % spanCount) != 0) {
            // For example, size 10 over 3 spans gives 3.333, so the fraction is 0.333; size 9 over
            // 3 spans is even.
            float width_int = (float) width / (float) spanCount;
            spanFraction = width_int - (int) width_int;
            spanEven = false;
        } else {
            spanFraction = 0;
            spanEven = true;
        }
    }

    /**
     * Set a divider as a generic Drawable.
     */
    public void setVerticalDivider(Drawable divider) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        verticalDivider = divider;
    }

    public void setHorizontalDivider(Drawable divider) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        horizontalDivider = divider;
    }

    /**
     * Set the width of the vertical divider.
     */
    public void setDividerWidth(int size) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        dividerWidth = size;
        // The span fraction depends on the divider size, so it is recomputed on every size change.
        computeSpanFraction();
    }

    public void setDividerHeight(int size) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        dividerHeight = size;
        computeSpanFraction();
    }

    /**
     * Set a "side offset" for a divider. That is, a specific amount of padding at both sides
     * for vertical orientations, or at top/bottom for horizontal ones, that is left empty.
     */
    public void setSideOffset(int offset) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Like the other setters, this only stores the value; offsets change when the RecyclerView
        // next lays out its items.
        sideOffset = offset;
    }

    /**
     * If set to true, the dividers around the header views are included.
     */
    public void setIncludeEdge(boolean includeEdge) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.includeEdge = includeEdge;
    }

    /**
     * If set to true, the dividers for the footer views are included.
     */
    public void setIncludeFooter(boolean includeFooter) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.includeFooter = includeFooter;
    }

    /**
     * If set to true, dividers at the outer edge of a grid are skipped.
     */
    public void setSkipEdgeDividers(boolean skipEdgeDividers) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.skipEdgeDividers = skipEdgeDividers;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Without an adapter there are no item counts to work from, so nothing is drawn.
        if (parent.getAdapter() != null && (verticalDivider != null || horizontalDivider != null))
            drawDividers(c, parent);
    }

    /**
     * This is called by onDraw(...) if at least one divider {@code Drawable} instance is not null.
     *
     * @param canvas A valid canvas on which to draw the dividers.
     * @param parent A reference to the {@code RecyclerView} instance.
     */
    private void drawDividers(Canvas canvas, RecyclerView parent) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (null == canvas || null == parent)
            return;

        int headers = 0;
        int footers = 0;
        int totalCount = 0;
        // The adapter count includes headers and footers, so totalCount is the number of content
        // items only.
        if (parent instanceof WrapRecyclerView) {
            WrapRecyclerView wrapRecyclerView = (WrapRecyclerView) parent;
            headers = wrapRecyclerView.getHeaderViewCount();
            footers = wrapRecyclerView.getFooterViewCount();
            totalCount = wrapRecyclerView.getAdapter().getItemCount() - headers - footers;
        } else {
            totalCount = parent.getAdapter().getItemCount();
        }

        // For drawing horizontal divider rect bounds
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // For drawing vertical divider rect bounds
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // A scratch array reused for each child. The meaning of its slots differs per branch:
        // left/top/right/bottom for horizontal dividers, top/bottom/left/right for vertical ones.
        int childLp[] = new int[4];
        // Stays set once the last item of a GRID layout has been reached
        boolean itemsSkip = false;
        // Only attached children are visited, so dividers exist only for items currently on
        // screen.
        for (int i = 0; i < parent.getChildCount(); ++i) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int cpos = lp.getViewAdapterPosition();
            if (isEdgeItem(cpos, headers, footers, totalCount))
                continue;
            // In a linear list the first content item has no leading divider unless headers exist
            // and includeEdge is on. This matches the zero offset getItemOffsets gives it.
            if (this.layoutType == LINEAR && !(this.includeEdge && headers != 0) && cpos - headers == 0) {
                continue;
            }

            // Dividers follow the child's translation, so they move with item animations;
            // translations are truncated to whole pixels.
            float translationX = child.getTranslationX();
            float translationY = child.getTranslationY();

            // Included headers and footers get only one leading divider across the full padded
            // extent, filling the offset set in getItemOffsets.
            if (isLeadingEdge(headers, cpos) || isTrailingEdge(headers, footers, totalCount, cpos)) {
                if (orientation == HORIZONTAL) {
                    if (verticalDivider != null) verticalDivider.setBounds((child.getLeft() - lp.leftMargin - this.dividerWidth) +
                            (int) translationX, top + (int) translationY, (child.getLeft() - lp.leftMargin) +
                            (int) translationX, (bottom) + (int) translationY);
                    if (verticalDivider != null) verticalDivider.draw(canvas);
                } else {
                    if (horizontalDivider != null) horizontalDivider.setBounds(left + (int) (translationX), (child.getTop() - lp.topMargin - this.dividerHeight) +
                            (int) translationY, right + (int) translationX, (child.getTop() - lp.topMargin) +
                            (int) translationY);
                    if (horizontalDivider != null) horizontalDivider.draw(canvas);
                }
                continue;
            }

            switch (this.layoutType) {
                case LINEAR:

                    if (orientation == VERTICAL) {

                        // Only the first content item reaches here with cpos - headers == 0, and
                        // only when edges are included; its divider spans the full width, while
                        // later ones are inset by sideOffset at both ends.
                        int csleft = this.sideOffset > 0 && cpos - headers > 0 ? this.sideOffset : 0;
                        int csright = this.sideOffset > 0 && cpos - headers > 0 ? this.sideOffset : 0;

                        int desiredLeft = ((left + csleft)) + (int) translationX;
                        int desiredRight = right - csright + (int) translationX;

                        // The divider fills the dividerHeight gap just above the child's top
                        // margin, which getItemOffsets reserved.
                        if (horizontalDivider != null) horizontalDivider.setBounds(desiredLeft, (child.getTop() - lp.topMargin - this.dividerHeight) +
                                (int) translationY, desiredRight, (child.getTop() - lp.topMargin) + (int) translationY);
                        if (horizontalDivider != null) horizontalDivider.draw(canvas);

                    } else {

                        int cstop = this.sideOffset > 0 && cpos - headers > 0 ? this.sideOffset : 0;
                        int csbottom = this.sideOffset > 0 && cpos - headers > 0 ? this.sideOffset : 0;

                        if (verticalDivider != null) verticalDivider.setBounds(child.getLeft() - lp.leftMargin - this.dividerWidth + (int) translationX, (top + cstop) + (int) translationY,
                                child.getLeft() - lp.leftMargin + (int) translationX, bottom - csbottom + (int) translationY);
                        if (verticalDivider != null) verticalDivider.draw(canvas);
                    }
                    break;
                case GRID:
                case STAGGERED:

                    boolean lastRow = isLastRow(cpos, totalCount, headers);
                    boolean lastCol = isLastColumn(cpos, headers, child);
                    boolean firstRow = isInFirstRow(cpos, headers);

                    // The last item of a GRID layout has been reached
                    if (this.layoutType == GRID && (cpos - headers) == (totalCount - 1))
                        itemsSkip = true;
                    if (orientation == HORIZONTAL) {
                        // Skip the current divider only if the flag is enabled and the last item
                        // has been reached or the item is on the last column
                        if (!(skipEdgeDividers && (itemsSkip || lastCol))) {
                            // Draw the divider below the current item
                            childLp[0] = child.getLeft() - lp.leftMargin;
                            childLp[1] = child.getBottom() + lp.bottomMargin;
                            childLp[2] = child.getRight() + lp.rightMargin;
                            childLp[3] = childLp[1] + this.dividerHeight;
                            if (layoutType == STAGGERED && !lastRow) {
                                // If it's a staggered grid the item width between columns varies
                                // 如果是网格布局则增加横线的长度
                                childLp[2] = child.getRight() + lp.rightMargin + this.dividerWidth;
                            }

                            if (horizontalDivider != null) horizontalDivider.setBounds(childLp[0] + (int) translationX,
                                    childLp[1] + (int) translationY,
                                    childLp[2] + (int) translationX,
                                    childLp[3] + (int) translationY);
                            if (horizontalDivider != null) horizontalDivider.draw(canvas);
                        }

                        // A leading divider is drawn for items past the first span group, or for
                        // every item when headers exist and includeEdge is on.
                        if ((includeEdge && headers != 0) || !firstRow) {
                            // In the first group only the first content item draws, and its
                            // divider spans the whole parent height once for the group.
                            if (firstRow) {
                                if (cpos - headers != 0) {
                                    continue;
                                }
                                childLp[0] = parent.getTop();
                                childLp[1] = parent.getBottom();
                            } else if (layoutType == GRID && lastRow) {
                                if (isFirstColumn(cpos, headers, child)) {
                                    childLp[0] = parent.getTop() + this.sideOffset;
                                    childLp[1] = parent.getBottom() - this.sideOffset;
                                } else {
                                    continue;
                                }
                            } else {
                                // Draw the divider on the left side of the current item
                                childLp[0] = child.getTop() - lp.topMargin;
                                childLp[1] = child.getBottom() + lp.bottomMargin;
                                // Lengthens the divider across the gap below it so crossing
                                // dividers meet.
                                if (layoutType == GRID && !lastCol) {
                                    // Extend over the gap below the item
                                    childLp[1] = child.getBottom() + lp.bottomMargin + this.dividerHeight;
                                }
                            }

                            childLp[2] = child.getLeft() - lp.leftMargin - this.dividerWidth;
                            childLp[3] = childLp[2] + this.dividerWidth;

                            if (verticalDivider != null) verticalDivider.setBounds(childLp[2] + (int) translationX,
                                    childLp[0] + (int) translationY,
                                    childLp[3] + (int) translationX,
                                    childLp[1] + (int) translationY);
                            if (verticalDivider != null) verticalDivider.draw(canvas);
                        }
                    } else {
                        // Skip drawing the current item right side end if it's placed on the last column
                        // Else, if it's a staggered grid, it must always be drawn
                        if (!skipEdgeDividers || (!lastCol && ((layoutType == GRID && !itemsSkip) || layoutType == STAGGERED))) {
                            // Draw the divider on the right side of the current item
                            childLp[0] = child.getRight() + lp.rightMargin;
                            childLp[1] = child.getTop() - lp.topMargin;
                            childLp[2] = childLp[0] + this.dividerWidth;
                            childLp[3] = child.getBottom() + lp.bottomMargin;
                            if (layoutType == STAGGERED && !lastRow) {
                                // In a staggered grid, extend over the gap below the item
                                childLp[3] = child.getBottom() + lp.bottomMargin + this.dividerHeight;
                            }

                            if (verticalDivider != null) verticalDivider.setBounds(childLp[0] + (int) translationX,
                                    childLp[1] + (int) translationY,
                                    childLp[2] + (int) translationX,
                                    childLp[3] + (int) translationY);
                            if (verticalDivider != null) verticalDivider.draw(canvas);
                        }

                        if ((includeEdge && headers != 0) || !firstRow) {
                            // In the first group only the first content item draws, and its
                            // divider spans the whole parent width once for the row.
                            if (firstRow) {
                                if (cpos - headers != 0) {
                                    continue;
                                }
                                childLp[0] = parent.getLeft();
                                childLp[1] = parent.getRight();
                            } else if (layoutType == GRID && lastRow) {
                                if (isFirstColumn(cpos, headers, child)) {
                                    childLp[0] = parent.getLeft() + this.sideOffset;
                                    childLp[1] = parent.getRight() - this.sideOffset;
                                } else {
                                    continue;
                                }
                            } else {
                                // Draw the divider on the upper side of the current item
                                childLp[0] = child.getLeft() - lp.leftMargin;
                                childLp[1] = child.getRight() + lp.rightMargin;
                                if (layoutType == GRID && !lastCol) {
                                    // Extend over the gap to the right of the item
                                    childLp[1] = child.getRight() + lp.rightMargin + this.dividerWidth;
                                }
                            }

                            // This runs after both branches above, so it also overrides the start
                            // of the full-width last-row divider.
                            if (lastRow && !lastCol) {
                                if (System.currentTimeMillis() < 0) {
                                    System.out.println(System.currentTimeMillis());
                                }
                                childLp[0] = 0;
                            }
                            // The divider fills the dividerHeight gap just above the child's top
                            // margin.
                            childLp[2] = child.getTop() - lp.topMargin - this.dividerHeight;
                            childLp[3] = childLp[2] + this.dividerHeight;

                            if (horizontalDivider != null) horizontalDivider.setBounds(childLp[0] + (int) translationX,
                                    childLp[2] + (int) translationY,
                                    childLp[1] + (int) translationX,
                                    childLp[3] + (int) translationY);
                            if (horizontalDivider != null) horizontalDivider.draw(canvas);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * If the current position is not one of the items in the list, but it's the header or footer
     * apply an empty offset to it.
     * Else if it's a leading header, apply the leading decoration.
     * Else if it's a trailing footer, apply the trailing decoration.
     * Then, for each item in the list, apply the divider decoration with the currently configuration.
     *
     * @param outRect Rect that will receive the offsets for the item view
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView's adapter
     * @see #applyGridOffsets(Rect, int, int, View)
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Nothing to offset if neither divider has a positive size
        if (dividerWidth <= 0 && this.dividerHeight <= 0)
            return;

        // Header and footer positions are classified from this adapter position together with the
        // counts below.
        int cpos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        int header = 0, footer = 0, totalCount = 0;
        if (parent instanceof WrapRecyclerView) {
            WrapRecyclerView wrapRecyclerView = (WrapRecyclerView) parent;
            footer = wrapRecyclerView.getFooterViewCount();
            header = wrapRecyclerView.getHeaderViewCount();
            totalCount = wrapRecyclerView.getAdapter().getItemCount() - header - footer;
        } else {
            totalCount = parent.getAdapter().getItemCount();
        }

        // Apply decoration only between consecutive items, ignore header and footer
        if (isEdgeItem(cpos, header, footer, totalCount))
            return;

        // Included headers and footers get only a leading offset (left or top), which drawDividers
        // fills with a single divider.
        if (isLeadingEdge(header, cpos)) {
            if (orientation == HORIZONTAL)
                outRect.set(this.dividerWidth, 0, 0, 0);
            else
                outRect.set(0, this.dividerHeight, 0, 0);
            return;
        } else if (isTrailingEdge(header, footer, totalCount, cpos)) {
            if (orientation == HORIZONTAL)
                outRect.set(this.dividerWidth, 0, 0, 0);
            else
                outRect.set(0, this.dividerHeight, 0, 0);
            return;
        }

        int offset = 0;
        switch (this.layoutType) {
            case LINEAR:
                // Apply divider offsets to each item in the linear layout
                // If the current position is the first item after the header, do not set the leading edge
                offset = (includeEdge && header != 0) || cpos - header != 0 ?
                        ((orientation == VERTICAL) ? this.dividerHeight : this.dividerWidth) : 0;
                // For example, vertical with dividerHeight 2 and sideOffset 8 gives (8, 2, 8, 0)
                // to every content item after the first.
                if (orientation == HORIZONTAL)
                    outRect.set(offset, this.sideOffset, 0, this.sideOffset);
                else
                    outRect.set(this.sideOffset, offset, this.sideOffset, 0);
                break;
            case GRID:
            case STAGGERED:
                applyGridOffsets(outRect, cpos, header, view);
                break;
        }
    }

    /**
     * Compute the offsets of a grid or staggered item from its span index.
     *
     * @param outRect Rect that will receive the offsets for the item view
     * @param cpos    The adapter position of the item in the RecyclerView
     * @param header  The number of header views
     * @param view    The child view to decorate, from this the span index of a staggered item is obtained
     */
    private void applyGridOffsets(Rect outRect, int cpos, int header, View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        int column = 0;
        // GRID derives the column from the position, which assumes each item takes one cell;
        // STAGGERED reads the real span index. For example, header 1, spanCount 3 and cpos 5 give
        // column 1.
        if (this.layoutType == GRID)
            column = (cpos - header) % this.spanCount;
        else
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        // Divider size to be split among the spans
        int spaceAvailable = (orientation == HORIZONTAL) ? this.dividerHeight : this.dividerWidth;
        float spaceLeft = 0, spaceRight = 0;

        if (this.sideOffset > 0) {
            // The side offset share is computed in integer arithmetic
            spaceLeft = spaceAvailable / (float) spanCount * column - (this.sideOffset * 2 / spanCount * column) + this.sideOffset;
            spaceRight = spaceAvailable / (float) spanCount * (spanCount - (column + 1)) + (this.sideOffset * 2 / spanCount * (column + 1)) - this.sideOffset;
        } else {
            // For example, space 12 over 3 spans gives lefts 0, 4, 8 and rights 8, 4, 0. Every
            // column loses 8, and each gap between columns adds up to 12.
            spaceLeft = (float) spaceAvailable / (float) spanCount * column;
            spaceRight = (float) spaceAvailable / (float) spanCount * (spanCount - (column + 1));
        }

        int leftOffset, rightOffset;
        if (!spanEven && spanFraction > 0) {
            // With spanFraction 1/3 and column 1, two thirds of a pixel move from the left share
            // to the right share before rounding.
            leftOffset = Math.round(spaceLeft - (column + 1) * spanFraction);
            rightOffset = Math.round(spaceRight + (column + 1) * spanFraction);
        } else {
            leftOffset = (int) spaceLeft;
            rightOffset = (int) spaceRight;
        }

        // If the header exists on top of the list and edges are to be included, apply the top edge
        // Else only apply edge on all items except those on the first line
        int topOffset = ((includeEdge && header != 0) || !isInFirstRow(cpos, header)) ?
                ((orientation == VERTICAL) ? this.dividerHeight : this.dividerWidth) : 0;

        // The outer side of the first and last column gets exactly sideOffset. With spanCount 1
        // every item is in the last column, so this branch always wins.
        if (isLastColumn(cpos, header, view)) {
            if (orientation == HORIZONTAL)
                outRect.set(topOffset, leftOffset, 0, this.sideOffset);
            else
                outRect.set(leftOffset, topOffset, this.sideOffset, 0);
        } else if (isFirstColumn(cpos, header, view)) {
            if (orientation == HORIZONTAL)
                outRect.set(topOffset, this.sideOffset, 0, rightOffset);
            else
                outRect.set(this.sideOffset, topOffset, rightOffset, 0);
        } else {
            if (orientation == HORIZONTAL)
                outRect.set(topOffset, leftOffset, 0, rightOffset);
            else
                outRect.set(leftOffset, topOffset, rightOffset, 0);
        }
    }

    private boolean isLeadingEdge(int header, int cpos) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Position 0 is already caught by isEdgeItem, so only headers after the first reach this
        // in practice.
        return includeEdge && header > 0 && cpos < header;
    }

    /**
     * True for footer positions when footer dividers are enabled.
     */
    private boolean isTrailingEdge(int header, int footer, int totalCount, int cpos) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return includeFooter && footer > 0 && cpos >= totalCount + header;
    }

    /**
     * True means the position gets neither an offset nor a divider.
     */
    private boolean isEdgeItem(int cpos, int header, int footer, int count) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The current position is the first header
        if (includeEdge && header > 0 && cpos == 0)
            return true;
        // Header positions when edges are not included
        if (!includeEdge && cpos < header)
            return true;
        // Footer positions unless footer edges are included
        return (!includeFooter || footer == 0) && cpos >= count + header;
    }

    private boolean isLastRow(int cpos, int count, int header) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (this.layoutType == LINEAR)
            return false;
        // For example, count 7 and spanCount 3 give 3 rows, so content index 6 is in the last row
        // and index 5 is not. LINEAR returns before the division by a zero spanCount.
        return Math.ceil((float) count / (float) spanCount) == Math.ceil((float) (cpos + 1 - header) / (float) spanCount);
    }

    private boolean isInFirstRow(int cpos, int header) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Header positions give a negative index and so also count as first row.
        return cpos - header < spanCount;
    }

    private boolean isLastColumn(int cpos, int header, View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // For example, spanCount 3 and header 1 put cpos 3 (content index 2) in the last column.
        if (this.layoutType == GRID)
            return (cpos + 1 - header) % spanCount == 0;
        else if (this.layoutType == STAGGERED)
            return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == spanCount - 1;
        return false;
    }

    private boolean isFirstColumn(int cpos, int header, View view) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The content index is 1-based here, so a remainder of 1 marks the first column. With
        // spanCount 1 the remainder is always 0, so this is never true.
        if (this.layoutType == GRID)
            return (cpos + 1 - header) % spanCount == 1;
        else if (this.layoutType == STAGGERED)
            return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0;
        return false;
    }
}
