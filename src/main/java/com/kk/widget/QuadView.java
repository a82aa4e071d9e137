/*
 * Fills a shape spanning the full width, whose lower edge curves downward, with a colour mixed
 * from two entries of the colour list. attachViewPager makes each pager scroll store the left page
 * index and the fraction scrolled toward the next page, then redraw. onDraw blends the two
 * neighbouring colours by that fraction. Nothing is drawn until setColorList supplies at least one
 * colour.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The coloured backdrop behind a banner pager: a block whose lower edge bows down in a curve,
 * filled with the colour of the banner shown and blending into the next one as the pager moves.
 */
public class QuadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<Integer> colors = new ArrayList<>();
    private int page;
    private float offset;

    public QuadView(Context context) {
        super(context);
    }

    public QuadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                page = position;
                offset = positionOffset;
                invalidate();
            }
        });
    }

    /** One colour ("#RRGGBB" or "#AARRGGBB") per banner, in order; a bad value shows white. */
    public void setColorList(List<String> list) {
        colors.clear();
        // The list itself must not be null; any RuntimeException from parsing an entry makes that
        // entry white, so positions still match the banners.
        for (String c : list) {
            int color;
            try {
                color = Color.parseColor(c);
            } catch (RuntimeException badColor) {
                color = Color.WHITE;
            }
            colors.add(color);
        }
        invalidate();
    }

    private static int blend(int a, int b, float f) {
        // Mixes each channel linearly; for example, halfway (f = 0.5) from red 255 to 0 gives
        // (int) 127.5 = 127.
        return Color.argb((int) (Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * f),
                (int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.isEmpty()) return;
        int n = colors.size();
        int from = colors.get(((page % n) + n) % n);
        // Indices wrap: with 3 colours, page 2 blends from the last colour into the first, and a
        // negative page still maps into 0..n-1.
        int to = colors.get((((page + 1) % n) + n) % n);
        paint.setColor(blend(from, to, offset));
        float w = getWidth(), h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h * 0.8f);
        // The control point sits at 1.2 h, so the curve's lowest point, at its middle, is 0.25 *
        // 0.8 h + 0.5 * 1.2 h + 0.25 * 0.8 h = h, exactly touching the bottom edge.
        path.quadTo(w / 2, h * 1.2f, 0, h * 0.8f);
        path.close();
        canvas.drawPath(path, paint);
    }
}
