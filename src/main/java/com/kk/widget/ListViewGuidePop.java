/*
 * Draws the 26 letters in equal cells down the view and maps each touch to a cell. A down or move
 * over a new cell records that cell as touched, tells the listener once per change and redraws it
 * highlighted. Any other action clears the highlight.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar of the letters A to Z beside a list; touching or dragging over it reports
 * the letter under the finger.
 */
public class ListViewGuidePop extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** Told of the letter touched. */
    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter; -1 means none is highlighted.
     */
    private int touched = -1;

    public ListViewGuidePop(Context context) {
        super(context);
    }

    public ListViewGuidePop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewGuidePop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        // Text size is 80 percent of the smaller of cell height and view width, so each letter
        // fits its cell.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.BLACK : Color.GRAY);
            // Placing the baseline 80 percent of the way down each cell keeps the letter inside
            // its own cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cell index comes from the touch's share of the height: with a height of 520, y=130 gives
        // 6.5, so index 6, G; y of 520 or more gives 26 or higher, which the range check drops.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (i != touched && i >= 0 && i < LETTERS.length) {
                    touched = i;
                    if (listener != null) listener.onLetterChanged(LETTERS[i]);
                    invalidate();
                }
                // Returning true keeps the gesture's later moves coming to this view.
                return true;
            default:
                touched = -1;
                invalidate();
                return true;
        }
    }
}
