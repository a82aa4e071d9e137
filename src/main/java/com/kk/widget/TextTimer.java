/*
 * Counts down to an end time on SystemClock.elapsedRealtime, which keeps running during sleep and
 * is not moved by wall-clock changes. Each run of tick rebuilds the text and reposts itself one
 * second later while the timer is running and time remains. The tick is removed on detach and
 * rerun on attach, so the loop runs only while the view is attached. Style setters rebuild the
 * text at once, and BoxSpan reads the shared background fields whenever it measures or draws.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown shown as "[D天] HH:MM:SS", each number on its own background (a colour or a
 * drawable), the colons in their own colour. It ticks every second until it reaches zero.
 */
public class TextTimer extends TextView {
    private long endAt;
    private int colonColor;
    /**
     * Kept separate from colonColor so that any colour, including 0, can be chosen; until it is
     * set, colons use the text colour.
     */
    private boolean colonColorSet;
    private int boxColor;
    private Drawable boxDrawable;
    private boolean dayHasBackground;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showRemaining();
            if (running && remaining() > 0) {
                postDelayed(this, 1000);
            } else {
                running = false;
            }
        }
    };

    public TextTimer(Context context) {
        super(context);
    }

    public TextTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Counts down millis milliseconds from now. */
    public void setDuration(long millis) {
        // A negative duration counts as 0, which shows 00:00:00 and ends the loop at once.
        endAt = SystemClock.elapsedRealtime() + Math.max(0, millis);
        start();
    }

    /** Counts down the remaining time millis (milliseconds) from now. */
    public void setRealDuration(long millis) {
        setDuration(millis);
    }

    public void setColonColor(int color) {
        colonColor = color;
        colonColorSet = true;
        showRemaining();
    }

    public void setTextBackgroundColor(int color) {
        boxColor = color;
        boxDrawable = null;
        showRemaining();
    }

    public void setTextBackgroundResource(int resId) {
        boxDrawable = getResources().getDrawable(resId);
        showRemaining();
    }

    /** Whether the day count gets the same background as the hours, minutes and seconds. */
    public void setDayHasBackground(boolean dayHasBackground) {
        this.dayHasBackground = dayHasBackground;
        showRemaining();
    }

    private long remaining() {
        return Math.max(0, endAt - SystemClock.elapsedRealtime());
    }

    private void start() {
        // Any pending tick is dropped first, so a restart never leaves two loops posting.
        removeCallbacks(tick);
        running = true;
        tick.run();
    }

    private void showRemaining() {
        // Rounds up to whole seconds, so 1500 ms left shows 00:00:02 and only a true zero shows
        // 00:00:00. For example, 90061000 ms is 90061 s, shown as 1 day and then 01:01:01.
        long s = (remaining() + 999) / 1000;
        long days = s / 86400;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Below one day the day part is left out entirely; the hours always wrap at 24.
        if (days > 0) {
            appendBox(sb, String.valueOf(days), dayHasBackground);
            sb.append("天 ");
        }
        appendBox(sb, two(s / 3600 % 24), true);
        appendColon(sb);
        appendBox(sb, two(s / 60 % 60), true);
        appendColon(sb);
        appendBox(sb, two(s % 60), true);
        setText(sb);
    }

    private static String two(long v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    private void appendColon(SpannableStringBuilder sb) {
        int start = sb.length();
        sb.append(":");
        if (colonColorSet) {
            sb.setSpan(new ForegroundColorSpan(colonColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void appendBox(SpannableStringBuilder sb, String number, boolean withBackground) {
        int start = sb.length();
        sb.append(number);
        // A colour of 0 counts as no colour, so the span is added only once a drawable or a
        // non-zero colour is set; the drawable wins when both are set.
        if (withBackground && (boxDrawable != null || boxColor != 0)) {
            sb.setSpan(new BoxSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown that was still running when detached, running tick at once so the
        // text catches up with the time that passed.
        if (running) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    /** Draws a number on the timer's background with some padding around it. */
    private class BoxSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reserves a quarter of the text size on each side; with 40 px text, a number
            // measuring 44 px takes 64 px.
            return (int) (paint.measureText(text, start, end) + pad(paint) * 2);
        }

        private float pad(Paint paint) {
            return paint.getTextSize() / 4;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            float w = paint.measureText(text, start, end) + pad(paint) * 2;
            if (boxDrawable != null) {
                boxDrawable.setBounds((int) x, top, (int) (x + w), bottom);
                boxDrawable.draw(canvas);
            } else {
                int color = paint.getColor();
                paint.setColor(boxColor);
                canvas.drawRoundRect(new RectF(x, top, x + w, bottom), pad(paint), pad(paint), paint);
                // Restores the paint colour so the number is drawn in the text colour, not the box
                // colour.
                paint.setColor(color);
            }
            canvas.drawText(text, start, end, x + pad(paint), y, paint);
        }
    }
}
