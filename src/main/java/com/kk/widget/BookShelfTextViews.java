/*
 * Draws a trimmed string in at most two lines, each as wide as the canvas. onDraw asks
 * getLinesData to split the text, sets its own layout height to one or two line heights, then
 * draws each line. Any exception on that path falls back to drawTextByException, which splits by
 * width alone. getLinesData moves trailing or leading punctuation across the break and, when the
 * second line leaves no room for "...", cuts it and appends the ellipsis. Paint and font metrics
 * are set up once in the constructor, and setText only stores the trimmed text and schedules a
 * redraw.
 */
package com.kk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class BookShelfTextViews extends View {
    private static final String TAG =BookShelfTextViews.class.getSimpleName() ;
    private static final int MAX_ONE_LIEN_SIZE = 6;
    /**
     * Appended to a cut second line; its measured width is cached in endStrWidth so each draw need
     * not measure it again.
     */
    private static  final  String END_STR="...";
    /**
     * Sets the default measured height and the fallback height; getLinesData yields one or two
     * lines on its own.
     */
    private static final  int  MAX_LINES =2;
    private  String drawTxt="";
    private  Paint    tvPaint ;
    private  int    txtColor;
    private  float    txtSize;
    private float  canvasHeight;
    private   float  endStrWidth=0.0f;
    private  float  tvHeight;
    /**
     * Filled from getLayoutParams on the first draw that needs it, then reused each time the
     * height is changed.
     */
    ViewGroup.LayoutParams  params=null;

    public BookShelfTextViews(Context context){
        this(context,null);
    }
    public BookShelfTextViews(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BookShelfTextViews(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BookShelfTextViews, defStyle, 0);
        txtColor = a.getColor(R.styleable.BookShelfTextViews_txtColor, Color.parseColor("#545454"));
        // When the attribute is absent the size is 28 raw pixels, not scaled by density.
        txtSize = a.getDimensionPixelSize(R.styleable.BookShelfTextViews_txtSize, 28);
        a.recycle();

        initResource();
    }
    private  void  initResource(){
        tvPaint = new Paint();
        // 带上抗锯齿效果
        tvPaint.setAntiAlias(true);
        tvPaint.setTextSize(txtSize);
        tvPaint.setStyle(Paint.Style.FILL);
        tvPaint.setColor(txtColor);
        Paint.FontMetrics    fontMetrics=tvPaint.getFontMetrics();
        // Step between baselines: line i, counting from 0, is drawn with its baseline at
        // tvHeight*(i+1).
        tvHeight = fontMetrics.descent-fontMetrics.ascent;
        // Full glyph box height, used as the height the view asks for per line.
        canvasHeight = fontMetrics.bottom-fontMetrics.top;
        endStrWidth =tvPaint.measureText(END_STR,0,END_STR.length());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width stays 100 px for AT_MOST and UNSPECIFIED modes, and height is two line heights
        // unless the parent fixes or limits it.
        int width = 100;
        int height = (int)(canvasHeight*MAX_LINES);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        if (widthMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the width never exceeds 100 px, even when the parent allows more.
            width = Math.min(100, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(StringUtils.isEmptyV2(drawTxt)){
            return;
        }
        // The canvas width is the width each line is broken against.
        float lastTotalWidth =canvas.getWidth();

        try{
            List<String> listTxtTop = getLinesData(drawTxt,lastTotalWidth);
            if(params==null){
                params=getLayoutParams();
            }
            // One line of text gives a one-line height and two lines give two; setLayoutParams
            // requests a new layout, so the size changes only after this draw.
            params.height = (int)(canvasHeight*listTxtTop.size());
            setLayoutParams(params);

            drawTextByLinesData(canvas,lastTotalWidth,listTxtTop);

        }catch (Exception e){
           e.printStackTrace();
            // Reached on any exception from splitting or from the layout update, for example when
            // getLayoutParams returned null.
            drawTextByException(canvas,lastTotalWidth);
        }


    }

    private void drawTextByException(Canvas canvas, float lastTotalWidth) {
        // breakText returns how many leading characters fit in the width, so substring(0, n) is
        // the first line.
        int txtTopSize = tvPaint.breakText(drawTxt,0,drawTxt.length(), true, lastTotalWidth, null);
        String txtTop = drawTxt.substring(0,txtTopSize);
        float   topPadding = 0;

        canvas.drawText(txtTop, topPadding, tvHeight, tvPaint);
        // The second line takes only the next chunk that fits and is clipped with no ellipsis and
        // no punctuation handling; height becomes two lines only when there is a remainder.
        if(drawTxt.length()>txtTop.length()){
            if(params==null){
                params=getLayoutParams();
            }
            params.height = (int) (canvasHeight*MAX_LINES);
            setLayoutParams(params);
            String txtBottom = drawTxt.substring(txtTop.length());
            int txtBottomSize = tvPaint.breakText(txtBottom,0,txtBottom.length(),true,lastTotalWidth,null);
            txtBottom = txtBottom.substring(0,txtBottomSize);
            canvas.drawText(txtBottom, topPadding,tvHeight*2, tvPaint);
        }
    }

    private void drawTextByLinesData(Canvas canvas, float lastTotalWidth, List<String> listTxt) {
        for(int i=0;i<listTxt.size();i++){
            String lineTxt =listTxt.get(i);
            float   topPadding = 0;
            canvas.drawText(lineTxt, topPadding,tvHeight*(i+1), tvPaint);
        }
    }
    private float getFontPadding(float lastTotalWidth,String txt){
        String str =checkTxtAppend(txt);
        float  strWidth =tvPaint.measureText(str);
         return (lastTotalWidth - strWidth)/5;
    }

    private String checkTxtAppend(String txt){
        if(txt.length()> MAX_ONE_LIEN_SIZE){
            return  txt;
        }
        StringBuilder builder = new StringBuilder(txt);
        int restLength = MAX_ONE_LIEN_SIZE-txt.length();
        String append = String.valueOf(txt.charAt(0));
        for(int i=0;i<restLength;i++){
            builder.append(append);
        }
        return builder.toString();
    }

    private List<String> getLinesData( String drawTxt, float lastTotalWidth) {
        List<String>  list = new ArrayList<>();
        int txtTopSize = tvPaint.breakText(drawTxt,0,drawTxt.length(), true, lastTotalWidth, null);
        String txtTop =drawTxt.substring(0,txtTopSize);

        // A first line with no ASCII letter or digit that ends in punctuation loses its last two
        // characters, so the punctuation starts line two with one character before it;
        // getEndWithNoPointStr needs at least two characters here.
        if(!checkStrHasLetterOrDigit(txtTop)){
               if(checkStrEndWithPoint(txtTop)){
                   txtTop=getEndWithNoPointStr(txtTop);
               }
        }
        String txtBottom= "";
        if(drawTxt.length()>txtTop.length()){
            // Tests the character just past the break. With width for three characters, "你好吗，我"
            // gives top "你好吗" and next char "，", so top becomes "你好" and the bottom starts with
            // "吗，".
            if(checkStrEndWithPoint(drawTxt.substring(0,txtTop.length()+1))){//下一行的第一个字符是标点符号
                if(!checkStrEndWithPoint(txtTop)){
                    String txt = txtTop.substring(0,txtTop.length()-1);
                    if(checkStrEndWithPoint(txt)){
                        //不处理
                    }else{
                        txtTop = txt;
                    }

                }
            }
            // trim drops spaces left at the start of the second line after the break.
            txtBottom = drawTxt.substring(txtTop.length()).trim();
            float txtWith = tvPaint.measureText(txtBottom,0,txtBottom.length());
            {
                boolean  hasLetterOrDigit =checkStrHasLetterOrDigit(txtBottom);
                // The cut also applies when the text fits but leaves less room than "..." needs:
                // width 300, ellipsis 20, bottom 290 gives 10 < 20, so the bottom is cut to fit
                // 280 and "..." is added.
                if(lastTotalWidth-txtWith<endStrWidth){
                    {
                        int txtBottomSize =tvPaint.breakText(txtBottom, 0, txtBottom.length(), true, lastTotalWidth - endStrWidth, null);
                        txtBottom =txtBottom.substring(0,txtBottomSize);
                        txtBottom=txtBottom+END_STR;
                    }
                }
            }

        }


        list.add(txtTop);
        // With no remainder the list has one entry, which makes onDraw shrink the view to one
        // line.
        if(!StringUtils.isEmptyV2(txtBottom)){
            list.add(txtBottom);
        }

        return  list;

    }

    private  String   getEndWithNoPointStr(String txtTop){
        // If dropping two characters still leaves trailing punctuation, the original string is
        // kept unchanged.
        String txtTopFix = txtTop.substring(0,txtTop.length()-2);
        if(checkStrEndWithPoint(txtTopFix)){
            return txtTop;
        }
        return  txtTopFix;
    }

    private  boolean  checkStrEndWithPoint(String  str){
        // Matches a final ASCII or full-width comma, period, question mark or exclamation mark.
        return  str.matches(".*[,，.。?？!！]$");
    }

    private boolean checkStrHasLetterOrDigit(String txtBottom) {
        // Only ASCII letters and digits count, so Chinese characters alone give false.
        return  txtBottom.matches(".*[a-zA-Z0-9]+.*");
    }

    public void setText(String  txt){
        // A null argument throws here; postInvalidate lets the call come from a thread other than
        // the UI thread.
        drawTxt = txt.trim();
        postInvalidate();
    }
}
