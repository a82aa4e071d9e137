/*
 * Draws a short text as at most two lines, each as wide as a seven-character sample string, and
 * resizes its own layout height to fit them. setText optionally converts the text to traditional
 * Chinese, wraps it into strList with breakText and invalidates. onDraw paints a plain colour
 * background, updates the layout height and draws the lines, moving the first one right by
 * paddingOfFirst. setPaddingOfFirst must be called before setText, because the first line's width
 * is reduced by that offset during wrapping.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.kk.reader.core.PaintHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

import taobe.tec.jcc.JChineseConvertor;

public class ShelfTextView extends View {

    private String text;

    private Paint mTextPaint;


    /**
     * Lines to draw, at most two; filled by setText or setText_old and read by onDraw.
     */
    List<String> strList = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param context
     */
    public ShelfTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public ShelfTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ShelfTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
        init(context.getApplicationContext());
    }

    private void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        // The text size also sets the line width in setText, so changing it changes how many
        // characters fit on a line.
        mTextPaint.setTextSize(DensityUtil.dip2px(context, 12));
        mTextPaint.setColor(0xff353c46);
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }


    /**
     * Fixed-count variant: 7 characters per line and two lines, where a second line with more text
     * after it becomes 6 characters plus "...". Example: 16 characters give "ABCDEFG" and
     * "HIJKLM...". A null text throws inside the try after the list is cleared, leaving no lines.
     */
    public void setText_old(String text) {
        this.text = text;

        try {
            strList.clear();
            int len = text.length();


            for (int i = 0; i < text.length(); ) {

                int tempinfo = i + 7;
                if (tempinfo >= len) {
                    tempinfo = len;
                }
                String tempStr = text.substring(i, tempinfo);
                if (strList.size() >= 1) {
                    if (tempinfo < len) {
                        tempStr = tempStr.substring(0, 6) + "...";
                    }

                }
                strList.add(tempStr);
                if (strList.size() >= 2) {
                    break;
                }
                if (tempinfo >= len) {
                    break;
                }
                i = tempinfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        invalidate();
    }

    /**
     * 设置文本(Set Text).
     *
     * @param text 文本字符
     */
    public void setText(String text) {
        try {
            // If conversion throws, the exception is caught and the unconverted text is used.
            if (StringUtils.isTraditionalChineseRegion()){
                text = JChineseConvertor.getInstance().s2t(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.text = text;
        // A null text fails at text.length() after the list is cleared, so the view ends up with
        // no lines.
        try {
            strList.clear();

            //用七个中文汉字的宽度作为每行的宽度

            String c = "七个字的中文字";
            // The line width is the measured width of the seven-character sample, cut to a whole
            // pixel.
            float text_width = (int) mTextPaint.measureText(c);
            float fArr[] = {1f};
            int lastIndex = 0;
            int charCount = 0;
            while (true) {
                if (lastIndex >= text.length()) {
                    break;
                }

                int tempPaddingOfFirst;
                // Only the first line loses paddingOfFirst from its width, which matches the shift
                // onDraw gives it.
                if (charCount == 0){
                    tempPaddingOfFirst = paddingOfFirst;
                } else{
                    tempPaddingOfFirst = 0;
                }


                int canvas_width_index = mTextPaint.breakText(text, lastIndex, text.length(), true, text_width - tempPaddingOfFirst, fArr);

                if (canvas_width_index <= 0) {
                    break;
                }
                int newIndex = lastIndex + canvas_width_index;
                String curstr = text.substring(lastIndex, newIndex);

                strList.add(curstr);
                charCount++;

                // Keeps at most two lines; any remaining text is dropped without an ellipsis.
                if (strList.size() >= 2) {
                    break;
                }

                lastIndex = newIndex;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        invalidate();
    }
    public String getText() {
        return text;
    }


    /**
     * Last height written to the layout params, so setLayoutParams runs only when the line count
     * or the font height changes, not on every draw.
     */
    private int lastViewHeight = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This method repaints only a plain colour background; it does not paint other drawable
        // types.
        if (getBackground() instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) getBackground();
            if (colorDrawable != null){
                canvas.drawColor(colorDrawable.getColor());
            }
        }

        if (strList == null  || strList.size() == 0){
            return;
        }

        int write_width = getPaddingLeft();
        Paint.FontMetrics fontMetrics = PaintHelper.getSafeFontMetrics(mTextPaint);
        int ascent  =  (int) PaintHelper.getAscent(fontMetrics);

        // The first baseline is the top padding plus the ascent returned by PaintHelper.
        int write_height_hasforScaledHeight1 = getPaddingTop() + ascent;//第一行基线
        int write_height_hasforScaledHeight = (int) PaintHelper.getScaledFontHeight(fontMetrics, 1f);
        ViewGroup.LayoutParams lp = getLayoutParams();

        // The height covers the lines only, without padding: line count × scaled font height.
        int viewHeight = strList.size() * write_height_hasforScaledHeight;
        if (viewHeight != lastViewHeight){
            lp.height = viewHeight;
            setLayoutParams(lp);
            lastViewHeight = viewHeight;
        }

        int index = 0;
        for (String tempStr : strList) {
            int tempwrite_width = write_width + (index == 0 ? paddingOfFirst : 0);
            canvas.drawText(tempStr, tempwrite_width, write_height_hasforScaledHeight1, mTextPaint);
            write_height_hasforScaledHeight1 = write_height_hasforScaledHeight1 + write_height_hasforScaledHeight;
            index++;
        }
    }

    /**
     * 设置起始文本左侧位移坐.
     *
     * @param paddingOfFirst 起始文本左侧位移坐标
     */
    int paddingOfFirst = 0;
    /**
     * Only stores the value. Call it before setText so wrapping accounts for it; the drawing shift
     * appears on the next draw.
     */
    public void setPaddingOfFirst(int paddingOfFirst) {
        this.paddingOfFirst = paddingOfFirst;
    }

    /**
     * Returns a width fraction for some full-width punctuation: 0.5 for ，。：！, 0.4 for “”？ and 0
     * for every other character.
     */
    private float isSymbal(char c) {
        String tempc = String.valueOf(c);
        if (tempc.equals("，") || tempc.equals("。") || tempc.equals("：") || tempc.equals("！")) {
            return 0.5f;
        }
        if (tempc.equals("“") || tempc.equals("”") || tempc.equals("？")) {
            return 0.4f;
        } else {
            return 0.0f;
        }
    }

}
