/*
 * Draws a fixed icon at the top left followed by wrapped text. The icon is sized to the width of
 * the label "编辑推荐：" in the text paint and to one text line's height. The first line starts to the
 * right of the icon plus half the line spacing, and later lines use the full width. onMeasure
 * counts lines through measureLines with the same break rules onDraw uses, and onDraw draws
 * exactly mLines lines from that count.
 */
package com.kk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.app.R;

public class BriefCommentView extends View {
    private String mText;

    private int mLines;

    private Bitmap mBriefBit;

    private float mTextSize;
    private float mTextHeight;
    private float mTextSpace;

    private TextPaint mPaint;
    
    /**
     * Set in onMeasure and read by measureLines and onDraw, so it must be set before lines are
     * counted.
     */
    final RectF mBriefRect = new RectF();

    public BriefCommentView(Context context) {
        super(context);
        init(context);
    }

    public BriefCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BriefCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        // The added 0.5 px is not a rounding step, since the value stays a float.
        mTextSize = 14 * density + 0.5f;
        mTextSpace = 10 * density + 0.5f;
        
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(0xff875d37);
        
        // Decoded once; onDraw scales it into mBriefRect rather than drawing it at its own size.
        mBriefBit = BitmapFactory.decodeResource(res, R.drawable.ic_brief_comment);
    }

    public void setText(String text) {
        mText = text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no text the size chosen by super.onMeasure is kept and mLines is not updated.
        if (mText == null || mText.length() == 0)
            return;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A width that is not exact, such as wrap_content, throws instead of measuring.
        if(widthMode != MeasureSpec.EXACTLY)
            throw new IllegalStateException("Width mode must is MeasureSpec.EXACTLY.");

        float briefWidth = mPaint.measureText("编辑推荐：");
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mTextHeight = fontMetrics.descent - fontMetrics.ascent;
        // measureLines indents the first line by the icon rect, so the rect is set first.
        mBriefRect.set(0, 0, briefWidth, mTextHeight);
        // 根据给定的视图宽度计算所需的行数
        measureLines(widthSize);
        // Line gaps only sit between lines: height 20, spacing 10 and 3 lines give 60 + 20 + 0.5,
        // which is 80 px.
        int contentHeight = (int)(mTextHeight * mLines + (mLines - 1) * mTextSpace + 0.5f);
        if (heightMode == MeasureSpec.EXACTLY)
            contentHeight = Math.max(MeasureSpec.getSize(heightMeasureSpec), contentHeight);
        
        setMeasuredDimension(widthSize, contentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null || mText.length() == 0)
            return;
        if (mBriefBit == null) {
            mBriefBit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_brief_comment);
        }
        // 画编辑推荐图标
        canvas.drawBitmap(mBriefBit, null, mBriefRect, mPaint);

        int startPos = 0;
        int endPos = 0;
        float startX = 0;
        float startY = 0;

        // Breaks match measureLines only while the laid-out width equals the measured width.
        int wrapWidth = getWidth();

        int len = mText.length();
        for (int i = 0; i < mLines; i++) {
            if (i == 0) {
                // 计算图标右边文字缩进
                startX = mBriefRect.right + mTextSpace / 2;
                // 第一行会缩进文字
                endPos = mPaint.breakText(mText, true, wrapWidth - startX, null);
                // 计算基线的位置
                startY = mTextHeight - mPaint.getFontMetrics().descent;
            } else {
                // 剩下的全是满行，无缩进
                startPos = endPos;
                // breakText with a start and end returns a count, so it is added to endPos to give
                // the next end index.
                endPos = endPos + mPaint.breakText(mText, startPos, len, true, wrapWidth, null);
                // 每加一行则移动一行高度加空格
                startY += mTextHeight + mTextSpace;
                startX = 0;
            }
            // 画文字
            canvas.drawText(mText, startPos, endPos, startX, startY, mPaint);
        }
    }

    /**
     * Must break exactly as onDraw does; if the two disagree, lines are lost or drawn empty.
     */
    private void measureLines(int widthSize) {
        int len = mText.length();
        int pos = 0;
        // 计算行数
        mLines = 1;
        // 第一行图标占了一定宽度，所以需要重新计算一次
        float startX = mBriefRect.right + mTextSpace / 2;
        pos += mPaint.breakText(mText, true, widthSize - startX, null);
        while (pos < len) {
            int next = mPaint.breakText(mText, pos, len, true, widthSize, null);
            pos += next;
            mLines ++;
        }
    }
}
