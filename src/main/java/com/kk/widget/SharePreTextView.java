/*
 * Lays out a block of text for a fixed width and draws it line by line. The text is cut into
 * paragraphs on the "##p#" marker, and each paragraph is wrapped to the width left after side
 * padding. Lines that nearly fill the width are justified, and each line can get a drawn
 * underline. The constructor runs init first, which sets the paint metrics and default paddings,
 * and then setText, whose wrapping and height depend on them. setPaddingBySelf runs setText again
 * so the cached lines and mAllChildViewHeight follow the new padding, and onMeasure reports that
 * stored height.
 */
package com.kk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.aa.sdk.core.Logger;
import com.app.util.RandomPathBuilder;
import com.kk.util.old.BookKeyStore;

import app.ebook.PageLoader;
import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePreTextView extends View {
    private final String TAG = "SharePreTextView";

    private int base_line;// 基线
    private int line_height;// 行高

    private Paint paint;

    /**
     * Total height computed by setText; onMeasure reports it, so it must be recomputed whenever
     * the lines or the vertical padding change.
     */
    private int mAllChildViewHeight = 0;

    /**
     * Wrapped lines produced by spiltToList; when empty, onDraw returns before painting even the
     * background.
     */
    private List<String> textList = new ArrayList<>();

    /**
     * Full view width in pixels; wrapping and justification use it minus left and right padding.
     */
    final int canvasMaxWidth;

    int paddingTop = 0;
    int paddingLeft = 0;
    int paddingRight = 0;
    int paddingBottom = 0;

    int bgColor = 0;
    int textcolor = 0;
    /**
     * -1 turns underlines off; any other value, including the default 0, makes onDraw build and
     * stroke a path for every line.
     */
    private int lineColor = 0;
    private Paint linePaint = null;
    /**
     * Shared by all lines and draws; created on the first draw that has underlines enabled.
     */
    Path linePath = null;

    String text;

    /**
     * Order matters: init must fix the paint metrics and paddings before setText wraps the text
     * and sizes the view; text must be non-null because setText calls split on it.
     */
    public SharePreTextView(Context context, int canvasMaxWidth, String text, int bgColor, int textcolor) {
        super(context);
        this.canvasMaxWidth = canvasMaxWidth;
        this.bgColor = bgColor;
        this.text = text;
        this.textcolor = textcolor;
        init(context);
        setText(text);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }



    /**
     * Changes the background and the paint's text colour but not the textcolor field; only a
     * repaint follows, and line breaks stay as they are.
     */
    public void setBgColor(int bgColor,int textcolor){
        this.bgColor = bgColor;
        paint.setColor(textcolor);
        invalidate();
    }

    /**
     * Wraps the current text again because both the line breaks and mAllChildViewHeight depend on
     * the paddings.
     */
    public void setPaddingBySelf(int left, int top, int right, int bottom){
        this.paddingTop = top;
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        setText(text);
    }

    private void init(Context context) {
        int textSize = DensityUtil.dip2px(context, 16);
        int lineheight = DensityUtil.dip2px(context, 20);
        int leftPadding = DensityUtil.dip2px(context, 15);

        paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(textcolor);// 画笔颜色
        paint.setStyle(Paint.Style.FILL);// 画笔样式
        paint.setStrokeWidth(1.0F);// 设置画笔宽度
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);// 设置画笔对齐方式

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: an ascent of -14.8 gives round(15.3) = 15 px.
        base_line = Math.round(Math.abs(fm.ascent) + 0.5f);
        // The line pitch is the rounded font height plus a fixed 20 px gap; onDraw places
        // underlines 20 px below the baseline, inside this gap.
        line_height = Math.round(Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading) + 0.5f) + 20;// 行高
        // Default paddings are 20dp above and below and 15dp at each side until setPaddingBySelf
        // replaces them.
        paddingTop = lineheight;
        paddingLeft = leftPadding;
        paddingRight = leftPadding;
        paddingBottom = lineheight;

    }

    public Paint getPaint(){
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 这里不考虑warp_content的情况
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(canvasMaxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mAllChildViewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.e(TAG, "onDraw(),canvas.width="+canvas.getWidth()+",canvas.height="+canvas.getHeight()+",mAllChildViewHeight="+mAllChildViewHeight);
        if (textList.size() == 0) {
            return;
        }

        canvas.drawColor(this.bgColor);
        int write_height = base_line + paddingTop;// 第一行基线
        int write_width = paddingLeft;// 左边距
        int write_AreaWidth = canvasMaxWidth - write_width - paddingRight;// 左右边距
        if (lineColor != -1) {
            if (linePath == null) {
                linePath = new Path();
                linePaint = new Paint();
                linePaint.setStyle(Paint.Style.STROKE);// 画笔样式
                linePaint.setStrokeWidth(6.0F);// 设置画笔宽度
            }
            linePaint.setColor(lineColor);

        }
        // 循环画行
        for (int i = 0; i < textList.size(); i++) {
            String s = textList.get(i);
            // trim removes only characters up to U+0020, so a leading indent of full-width U+3000
            // spaces stays in chars and in strLen.
            char[] chars = s.trim().toCharArray();
            float strLen = paint.measureText(chars, 0, chars.length);
            float blank = write_AreaWidth - strLen;
            float wordDistance = 0;
            float wordLineDistance = 0;

            //需要去掉标点的长度
            float offset = 0.0f;
            float distance = 0.0f;
            // A line is justified only when its spare width is at most two average character
            // widths. Example: an area of 300, a strLen of 290 and 10 chars give blank 10 ≤ 58, so
            // the line is justified. A line that trims to nothing gives 0/0 = NaN, the comparison
            // is false, and it is drawn plainly.
            if (!(blank <= strLen / chars.length * 2)) {
                canvas.drawText(s, write_width, write_height, paint);
            } else {// 两端对齐
                // Spreads the spare width evenly over the gaps between characters: 10 / 9 ≈ 1.11
                // px per gap in the example above. offset stays 0.
                float letterSpace = (write_AreaWidth - (strLen - offset)) * 1.0f / (chars.length - 1);
                float lineX = write_width;
                for (int j = 0; j < chars.length; j++) {
                    float w = paint.measureText(chars, j, 1);
                    // Only the final character can be shifted right, by its width times the factor
                    // from PageLoader.getPunctuationWidth, and only when that product is positive.
                    if (j == chars.length - 1){
                        distance = w * PageLoader.getPunctuationWidth(chars[chars.length - 1]);
                        if (distance > 0)
                        lineX += distance;
                    }
                    canvas.drawText(chars, j, 1, lineX, write_height, paint);
                    lineX = lineX + w + letterSpace;
                }
                if (lineColor != -1){
                    // The underline is stretched by the spare width per character times the gap
                    // count, and the gap count is taken from the untrimmed s.
                    wordDistance = blank / chars.length;
                    wordLineDistance = (s.length() - 1) * wordDistance;
                }
            }

            if (lineColor != -1){
                // The underline sits 20 px below the baseline and spans the measured text plus the
                // justification stretch.
                float d = write_height + 20, startx = write_width, endx = write_width + strLen + wordLineDistance;
                // When a line begins with two full-width spaces, the underline starts after their
                // measured width and is shortened by the same amount.
                if (s.startsWith("　　")){
                    float headerwidth = paint.measureText("　　");
                    startx = (int) (write_width + headerwidth);
                    endx = startx + (strLen - headerwidth) + wordLineDistance;
                }

                // RandomPathBuilder rebuilds the shared path for each line, and linePaint strokes
                // it 6 px wide.
                RandomPathBuilder.buildPath(linePath, startx, d, endx, d, 6.0f, 30.0f,0);
                canvas.drawPath(linePath, linePaint);
            }
            write_height = write_height + line_height;// 底部往下写一行

        }
    }

    public void setText(String str) {
        text = str;
        textList.clear();

        List<String> listStr = spiltToList(str);
        if (listStr != null && listStr.size() > 0){
            textList.addAll(listStr);
        }
        // Height = first baseline + one line_height for each further line + vertical padding.
        // Example: base_line 15, line_height 39, 3 lines and 40 px top and bottom give 15 + 78 +
        // 80 = 173.
        mAllChildViewHeight = base_line + (textList.size() - 1) * line_height + paddingTop + paddingBottom;
        Logger.e(TAG, "setText(),mAllChildViewHeight="+mAllChildViewHeight+",textList.size()="+textList.size());
    }

    public int getAllChildViewHeight() {
        return mAllChildViewHeight;
    }




    /**
     * Wraps each "##p#"-separated paragraph separately, so every paragraph starts on a new line.
     * An empty paragraph adds no line, because breakText returns 0 for it and the loop stops.
     */
    private List<String> spiltToList(String str){
        String[] temparr = str.split("##p#");
        List<String> templist = new ArrayList<>();
        for (String temp : temparr) {
            int len = temp.length();
            int tempstart = 0;
            char[] text = temp.toCharArray();
            float[] width = new float[1];
            int tempcanvasMaxWidth = canvasMaxWidth - paddingLeft - paddingRight;
            while (true) {
                int left = len - tempstart;

                // breakText sees at most 100 characters at a time, so no line holds more than 100
                // characters even if more would fit.
                int count = left < 100 ? left : 100;

                int c = paint.breakText(text, tempstart, count, tempcanvasMaxWidth, width);
                if (c <= 0) {
                    break;
                }

                int tempend = c + tempstart;
                if (tempend < temp.length()) {
                    String s = temp.substring(tempend, tempend + 1);
                    int tempc = c;

                    // If the character right after the break is one of these marks, the line gives
                    // up its last character so that the mark does not start the next line.
                    // Example: 12 characters fit and the 13th is "，", so the line keeps 11 and the
                    // next line starts with the 12th character followed by the comma.
                    if (s != null && (s.equals("，") || s.equals(".") || s.equals(",") || s.equals("。") || s.equals("；") || s.equals("、") || s.equals("！") || s.equals("？") || s.equals("”")))
                    {
                        tempc = c - 1;
                    }
                    //如果是英文字母，上一个字符也是英文字母，则整个单词移动到下一行
                    if (s != null && s.toCharArray().length == 1 && BookKeyStore.isAsciiLetterOrQuote(s.toCharArray()[0])){

                        // Walks back over at most 20 preceding characters accepted by
                        // isAsciiLetterOrQuote, so a word cut in the middle moves whole to the
                        // next line; a longer run is still split.
                        int maxleft = 20;
                        while (maxleft -- > 0 && tempc > 0){
                            String c2 = temp.substring(tempend - 1, tempend);
                            if (c2.toCharArray().length == 1 && BookKeyStore.isAsciiLetterOrQuote(c2.toCharArray()[0])){
                                tempend--;
                                tempc--;
                            } else{
                                break;
                            }
                        }
                    }
                    // If backing off would leave the line empty, for example when one word fills
                    // the whole width, the original break c is kept.
                    if (tempc > 0 || c == 0) {
                        c = tempc;
                    }
                }

                String substr = new String(text, tempstart, c);

                templist.add(substr);
                // Moves the start past this line; the loop ends once the paragraph is used up.
                tempstart += c;
                if (tempstart < len) {
                    continue;
                }

                break;


            }
        }
        return templist;



    }

}
