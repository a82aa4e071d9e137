/*
 * Image span that reserves extra horizontal space on both sides of its drawable and can shift the
 * drawable up or down when it is drawn. Width comes from getSize, and placement comes from draw.
 */
package com.kk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class PaddedImageSpan extends ImageSpan {
    /**
     * Space added before the image; draw moves the image right by this amount.
     */
    private int leftPadding = 0;
    /**
     * Space added after the image; it only widens the span and does not change where the image is
     * drawn.
     */
    private int rightPadding = 0;
    /**
     * Pixels added to y while drawing; a positive value moves the image down. Zero unless the
     * five-argument constructor is used.
     */
    private int verticalOffset = 0;

    public PaddedImageSpan(Drawable d, int verticalAlignment, int leftPadding, int rightPadding) {
        super(d, verticalAlignment);
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    public PaddedImageSpan(Drawable d, int verticalAlignment, int leftPadding, int rightPadding,
                           int verticalOffset) {
        this(d, verticalAlignment, leftPadding, rightPadding);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (leftPadding == 0 && rightPadding == 0) {
            return super.getSize(paint, text, start, end, fm);
        }
        // Called for its effect on fm, which it adjusts to the drawable's height; its width result
        // is discarded.
        super.getSize(paint, text, start, end, fm);
        // For example, a 24 px wide drawable with padding 4 and 6 gives 34. This uses the
        // intrinsic width, not the bounds width that super uses.
        return getDrawable().getIntrinsicWidth() + leftPadding + rightPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // save and restore keep the translation from affecting text drawn after this span.
        canvas.save();
        canvas.translate(0, verticalOffset);
        super.draw(canvas, text, start, end, x + leftPadding, top, y, bottom, paint);
        canvas.restore();
    }

}
