/*
 * Draws its own underline and strike-through over a TextView's text. After the normal text draw,
 * onDraw walks every laid-out line and strokes a 1-pixel black line across that line's horizontal
 * extent: at the baseline for the underline, and midway between ascent and descent for the strike
 * line. The two booleans choose which lines appear, and checkPaint rejects a text paint that
 * already has the built-in flags set.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 这个类主要是为了显示下划线和删除线，通过自绘的方法来实现。
 */
public class AuxiliaryLineTextView extends AppCompatTextView {
    private boolean mUnderLine = false;
    private boolean mStrikeLine = true;
    private Paint mPaint;

    public AuxiliaryLineTextView(Context context) {
        super(context);
        init();
    }

    public AuxiliaryLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuxiliaryLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Called from each constructor, so mPaint exists before the first onDraw.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(1);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mUnderLine && !mStrikeLine) {
            return;
        }

        checkPaint();

        Layout layout = getLayout();
        int lines = getLineCount();

        // Add underline and delete lines.
        for (int i = 0; i < lines; i++) {
            int baseY = layout.getLineBaseline(i);
            int ascentY = layout.getLineAscent(i);
            int descentY = layout.getLineDescent(i);

            float startX = layout.getLineLeft(i);
            float stopX = layout.getLineRight(i);

            Log.e("AuxiliaryLineTextView", "baseY=" + baseY + ",ascentY=" + ascentY + ",descentY=" + descentY);

            if (mUnderLine) {
                // Underline
                canvas.drawLine(startX, baseY, stopX, baseY, mPaint);
            }

            if (mStrikeLine) {

                // Ascent is negative and descent positive relative to the baseline, so this is the
                // middle of the glyph box; baseline 40, ascent -30 and descent 8 give 40 + (-22)/2
                // = 29.
                float position = baseY + (ascentY + descentY) / 2.0f;

                canvas.drawLine(startX, position, stopX, position, mPaint);

            }

        }
    }

    private void checkPaint() {
        TextPaint paint = getPaint();
        // Runs on every draw that adds a line, so the built-in and hand-drawn lines never appear
        // together.
        if (paint.isStrikeThruText() || paint.isUnderlineText()) {
            throw new IllegalStateException("Do not set underline or delete line attributes");
        }
    }
}
