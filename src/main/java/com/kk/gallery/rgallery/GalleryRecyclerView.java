package com.kk.gallery.rgallery;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import app.util.DensityUtil;

/**
 * A one-row (or one-column) gallery: items keep a spacing and margin between them, and the item
 * in focus is shown full size while its neighbours are scaled down, blending as the list scrolls
 * (GallerySnapController tracks the scroll and drives the scaling).
 */
public class GalleryRecyclerView extends RecyclerView {
    private static final float SIDE_SCALE = 0.85f;
    private final LinearLayoutManager layoutManager;
    private final Decoration decoration = new Decoration();
    private final AnimManager animManager = new AnimManager();

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        addItemDecoration(decoration);
        GallerySnapController controller = new GallerySnapController(this);
        controller.attachSnapHelper(1);
        controller.attachScrollListener();
    }

    /** 0 for a horizontal gallery, 1 for a vertical one. */
    public int getOrientation() {
        return layoutManager.getOrientation();
    }

    public Decoration getDecoration() {
        return decoration;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return layoutManager;
    }

    public AnimManager getAnimManager() {
        return animManager;
    }

    /** Spaces the items (spacing and margin in dp) and records the extent of one item with its gaps. */
    public static class Decoration extends ItemDecoration {
        public int itemSpacing = 10;
        public int itemMargin = 5;
        public int itemExtentX;
        public int itemExtentY;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int margin = DensityUtil.dip2px(parent.getContext(), itemMargin);
            int spacing = DensityUtil.dip2px(parent.getContext(), itemSpacing);
            int first = parent.getChildAdapterPosition(view) == 0 ? spacing : 0;
            outRect.set(margin + first, margin, margin + spacing, margin);
            int w = view.getLayoutParams() == null ? view.getWidth() : view.getLayoutParams().width;
            int h = view.getLayoutParams() == null ? view.getHeight() : view.getLayoutParams().height;
            if (w > 0) itemExtentX = w + spacing + 2 * margin;
            if (h > 0) itemExtentY = h + spacing + 2 * margin;
        }
    }

    /** Scales the item in focus and the next one as the list moves between them. */
    public static class AnimManager {
        /** offset (0..1) is how far the list has moved from the item at position to the next. */
        public void applyScrollOffset(RecyclerView recyclerView, int position, float offset) {
            LayoutManager lm = recyclerView.getLayoutManager();
            if (lm == null) return;
            for (int i = 0; i < lm.getChildCount(); i++) {
                View child = lm.getChildAt(i);
                int p = recyclerView.getChildAdapterPosition(child);
                float scale = SIDE_SCALE;
                if (p == position) scale = 1f - (1f - SIDE_SCALE) * offset;
                else if (p == position + 1) scale = SIDE_SCALE + (1f - SIDE_SCALE) * offset;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }
    }
}
