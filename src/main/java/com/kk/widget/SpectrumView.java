/*
 * Builds a looping AnimationDrawable whose frames are WaveDrawables and shows it as this view's
 * image. Each WaveDrawable draws four rounded vertical strokes centred in the view's bounds. The
 * first and third bars share one height and the second and fourth share another, and across the
 * frames the two heights move in opposite directions. Every constructor converts the dp sizes to
 * pixels before building the frames. setAnimationColor rebuilds all frames, and start and stop
 * only forward to the current drawable.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Shows four bars whose heights rise and fall, played as frames of an AnimationDrawable.
 */
public class SpectrumView extends AppCompatImageView {

    /**
     * Replaced by a new instance on every rebuild, so start and stop act on whichever set of
     * frames was built last.
     */
    private AnimationDrawable mAnimationDrawable;

    private int mAnimationColor = Color.WHITE;

    private int mWaveWidth;

    private int mWaveMinHeight;

    private int mWaveMaxHeight;

    /**
     * Gap added after each bar's width, both when the bars are spaced out and when the drawable's
     * total width is summed.
     */
    private int mWaveSpace;

    /**
     * Display time of each frame in milliseconds, as passed to addFrame.
     */
    private int mFrequency;

    public SpectrumView(Context context) {
        super(context);
        init(context);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpectrumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The sizes must be set before ensureFrameDrawables runs; with all of them still zero the
     * frame count would be -2 and no frame would be added.
     */
    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mFrequency = 20;
        mWaveWidth = getPxFromDensity(2, density);
        mWaveSpace = getPxFromDensity(3, density);
        mWaveMinHeight = getPxFromDensity(7, density);
        mWaveMaxHeight = getPxFromDensity(15, density);
        ensureFrameDrawables();
    }

    /**
     * Rounds dp times density to the nearest pixel, e.g. 3 dp at density 1.5 gives (int)(4.5 +
     * 0.5) = 5.
     */
    private int getPxFromDensity(int densityInt, float density) {
        return (int) (densityInt * density + 0.5f);
    }

    /**
     * The rebuilt drawable is not started, so a running animation stops here until start is called
     * again.
     */
    public void setAnimationColor(int animationColor) {
        mAnimationColor = animationColor;
        ensureFrameDrawables();
    }

    public void start() {
        if (null != mAnimationDrawable) {
            mAnimationDrawable.start();
        }
    }

    public void stop() {
        if (null != mAnimationDrawable) {
            mAnimationDrawable.stop();
        }
    }

    private void ensureFrameDrawables() {
        if (null != mAnimationDrawable) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
        mAnimationDrawable = new AnimationDrawable();
        mAnimationDrawable.setOneShot(false);
        // Holds the full difference between the two heights; at density 1 it is 15 - 7 = 8, giving
        // 8 * 2 - 2 = 14 frames.
        int halfHeightDiff = mWaveMaxHeight - mWaveMinHeight;
        int frameCount = halfHeightDiff * 2 - 2;
        WaveDrawable wave;
        for (int i = 0; i < frameCount; i++) {
            // Trace at density 1: frames 0 to 7 take the first height from 7 up to 14 and the
            // second from 15 down to 8. Frames 8 to 13 take the first from 14 down to 9 and the
            // second from 8 up to 13, and the loop then returns to 7 and 15.
            boolean waveAscending = i < halfHeightDiff;
            int firHeight = (waveAscending ? mWaveMinHeight + i : mWaveMaxHeight - (i - halfHeightDiff + 1));
            int secHeight = (waveAscending ? mWaveMaxHeight - i : mWaveMinHeight + (i - halfHeightDiff + 1));

            // Each Bar gets the frame's height as top and the minimum height as bottom, so the
            // lower end of every stroke stays in the same place and only the upper end moves.
            Bar[] bars = new Bar[]{
                    new Bar(mWaveSpace, mWaveWidth, firHeight, mWaveMinHeight),
                    new Bar(mWaveSpace, mWaveWidth, secHeight, mWaveMinHeight),
                    new Bar(mWaveSpace, mWaveWidth, firHeight, mWaveMinHeight),
                    new Bar(mWaveSpace, mWaveWidth, secHeight, mWaveMinHeight),
            };
            wave = new WaveDrawable(bars, mAnimationColor);
            mAnimationDrawable.addFrame(wave, mFrequency);
        }
        setImageDrawable(mAnimationDrawable);
    }

    /**
     * Draws one frame, laying the bars out left to right from their widths and spacing; the
     * color's alpha byte also serves as the drawable's alpha.
     */
    static class WaveDrawable extends Drawable {
        private final Paint paint;
        private Bar[] bars;
        private int color;
        private int totalWidth;

        /**
         * Leaves color at 0, so draw paints nothing unless a color filter is set.
         */
        public WaveDrawable(Bar[] bars) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            initBars(bars, 0);
        }

        public WaveDrawable(Bar[] bars, int color) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            initBars(bars, color);
        }

        /**
         * totalWidth only accumulates, and this runs once per instance from a constructor; with
         * width 2 and space 3, four bars give 4 * 5 = 20.
         */
        private void initBars(Bar[] newBars, int newColor) {
            this.color = newColor;
            this.bars = newBars;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            if (null != this.bars && this.bars.length > 0) {
                for (Bar bar : bars) {
                    totalWidth += (bar.width + bar.space);
                }
            }
        }

        /**
         * Replaces all four bytes, alpha included, so any scaling done by setAlpha is lost.
         */
        public void setColor(int newColor) {
            color = newColor;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            final ColorFilter colorFilter = paint.getColorFilter();
            // Skips drawing when the color's alpha byte is zero and no color filter is set.
            if (null != bars
                    && bars.length > 0
                    && ((color >>> 24) != 0 || null != colorFilter)) {
                paint.setColor(color);
                final Rect rect = getBounds();
                float centerX = rect.centerX();
                float centerY = rect.centerY();
                // With totalWidth 20 and width 2, the first stroke sits at centerX - 8 and the
                // following ones 5 px apart, at -3, +2 and +7.
                float startX = centerX - totalWidth / 2F + bars[0].width;
                for (Bar bar : bars) {
                    paint.setStrokeWidth(bar.width);
                    // The stroke runs from bottom below the centre to top - bottom above it, so
                    // its length is top; e.g. top 15 and bottom 7 span centerY + 7 to centerY - 8.
                    // The round caps add half the width at each end.
                    canvas.drawLine(startX, centerY + bar.bottom, startX, centerY - (bar.top - bar.bottom), paint);
                    startX += (bar.width + bar.space);
                }
                paint.setColorFilter(colorFilter);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            final int baseAlpha = color >>> 24;
            // alpha + (alpha >> 7) maps 0..255 onto 0..256, so 255 keeps the base unchanged; base
            // 255 with alpha 128 gives 255 * 129 >> 8 = 128. The result replaces color, so
            // repeated calls compound.
            final int useAlpha = baseAlpha * (alpha + (alpha >> 7)) >> 8;
            // color << 8 >>> 8 clears the alpha byte and keeps RGB, then the scaled alpha is put
            // back on top.
            final int currAlpha = useAlpha << 24 | (color << 8 >>> 8);
            if (color != currAlpha) {
                color = currAlpha;
                invalidateSelf();
            }
        }

        @Override
        public int getAlpha() {
            return color >>> 24;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // A color filter always counts as translucent; otherwise alpha 255 is opaque, 0 is
            // transparent and anything else is translucent.
            return paint.getColorFilter() != null ? PixelFormat.TRANSLUCENT : getAlpha() == 0xff ? PixelFormat.OPAQUE : getAlpha() == 0x00 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
        }

        @Override
        public void getOutline(Outline outline) {
            // Only above API 21 does the outline take the bounds rectangle and the color's alpha
            // as a fraction, e.g. alpha 128 gives about 0.5.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                outline.setRect(getBounds());
                outline.setAlpha(getAlpha() / 255f);
            } else super.getOutline(outline);
        }
    }

    static class Bar {
        /**
         * Full stroke length in pixels.
         */
        int top;
        /**
         * Distance below the centre where the stroke's lower end sits.
         */
        int bottom;
        int width;
        int space;

        /**
         * Argument order is space, width, top, bottom, unlike the field order.
         */
        public Bar(int space, int width, int top, int bottom) {
            this.space = space;
            this.width = width;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
