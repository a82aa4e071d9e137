/*
 * Draws a title and body text as two StaticLayouts stacked inside the padding, with a gap one
 * body-text size tall between them when the title is non-empty. setText normalises its input and
 * calls reDrawCanvas, which clears the cached width so that the next onMeasure or onDraw rebuilds
 * both layouts. After that, the layouts are rebuilt only when the width changes. onMeasure takes
 * the width it is given and asks for the stacked height.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows the preview of a chapter in the buy view: the chapter title in bold above its text.
 */
public class PreTextView extends View {
    private final TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String title = "";
    private StaticLayout titleLayout;
    private StaticLayout textLayout;
    /**
     * Width the layouts were last built for; -1 forces the next buildLayouts call to rebuild them.
     */
    private int layoutWidth = -1;

    public PreTextView(Context context) {
        this(context, null);
    }

    public PreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.DKGRAY);
        // Body text is 16 sp; on a screen where one sp is 3 px that is 48 px, and the title gets
        // 1.2 times that, 57.6 px.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        // The body paint is copied first so the title shares its colour and anti-aliasing before
        // the bold face and larger size are applied.
        titlePaint.set(textPaint);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setTextSize(textPaint.getTextSize() * 1.2f);
    }

    /** Shows text under the chapter title; each "##p#" paragraph marker starts a new line. */
    public void setText(String text, String title) {
        this.text = text == null ? "" : text.replace("##p#", "\n");
        this.title = title == null ? "" : title;
        reDrawCanvas();
    }

    public String getText() {
        return text;
    }

    /** Lays the text out again and redraws it (after a size or colour change). */
    public void reDrawCanvas() {
        layoutWidth = -1;
        requestLayout();
        invalidate();
    }

    private void buildLayouts(int width) {
        if (width == layoutWidth) return;
        layoutWidth = width;
        // Clamped to at least 1, so a zero width or padding wider than the view still gives
        // StaticLayout a positive width; for example, 1080 px with 24 px padding on each side lays
        // out in 1032 px.
        int w = Math.max(1, width - getPaddingLeft() - getPaddingRight());
        titleLayout = new StaticLayout(title, titlePaint, w, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        textLayout = new StaticLayout(text, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0f, false);
    }

    private int contentHeight() {
        int gap = title.isEmpty() ? 0 : (int) textPaint.getTextSize();
        return (title.isEmpty() ? 0 : titleLayout.getHeight()) + gap + textLayout.getHeight() + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildLayouts(width);
        setMeasuredDimension(width, resolveSize(contentHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildLayouts(getWidth());
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        titleLayout.draw(canvas);
        canvas.translate(0, title.isEmpty() ? 0 : titleLayout.getHeight() + textPaint.getTextSize());
        textLayout.draw(canvas);
        canvas.restore();
    }
}
