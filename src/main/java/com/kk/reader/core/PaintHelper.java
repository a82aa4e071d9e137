/*
 * Static helpers that turn a ReaderStyle into a text Paint and measure lines from that paint's
 * font metrics. createReaderPaint takes the text color from the style's theme, and size, typeface
 * and bold flag from the style itself. getSafeFontMetrics substitutes a default paint's metrics
 * when a font reports all zeros, and the height helpers derive line height from ascent and
 * descent. toTraditional converts simplified Chinese text to traditional through a converter
 * created on first use.
 */
package com.kk.reader.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.kk.base.SupperApplication;
import com.zalratec.model.FontChoice;
import com.zalratec.model.FontTheme;

import taobe.tec.jcc.JChineseConvertor;

public class PaintHelper {

    private String tag = PaintHelper.class.getSimpleName();
    private static JChineseConvertor chineseConverter;


    private static int cacheVersion = 0;

    /**
     * Throws RuntimeException for a null style. Bold is faked by the paint rather than picked
     * through the typeface.
     */
    public static Paint createReaderPaint(ReaderStyle readerStyle, Context context){

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (readerStyle == null) {
            throw new RuntimeException("readerStyle is null");
        }

        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        FontTheme theme = ThemeManager.getThemeById(readerStyle
                .getThemeId());
        if (theme == null) {
            throw new RuntimeException("ThemeManager.map can't contanis key:" + readerStyle.getThemeId());
        }

        mTextPaint.setColor(theme.getTextColor());
        mTextPaint.setTextSize(readerStyle.getFontSize());

        String fontFamily = readerStyle.getFontStyle();

        mTextPaint.setTypeface(FontChoice.getTypeface(fontFamily, context));

        if (readerStyle.isBolded()) {
            mTextPaint.setFakeBoldText(true);
        } else {
            mTextPaint.setFakeBoldText(false);
        }
        return  mTextPaint;
    }

    public static float getFontHeight(final Paint.FontMetrics fontMetrics) {
        // Ascent is negative above the baseline, so descent minus ascent is the full height:
        // ascent -28 and descent 7 give 35.
        return fontMetrics.descent - fontMetrics.ascent;
    }


    public static Paint.FontMetrics getSafeFontMetrics(Paint p) {

        Paint.FontMetrics fontMetrics = p.getFontMetrics();

        // The fallback is used only when ascent, descent, bottom, leading and top are all zero;
        // any non-zero value keeps the real metrics.
        if (fontMetrics.ascent == 0) {
            if (fontMetrics.descent == 0) {
                if (fontMetrics.bottom == 0) {
                    if (fontMetrics.leading == 0) {
                        if (fontMetrics.top == 0) {
                            return getDefaultFontMetrics();
                        }
                    }
                }
            }
        }

        return fontMetrics;
    }


    /**
     * Metrics of the default typeface at the app's base size, not bolded.
     */
    private static Paint.FontMetrics getDefaultFontMetrics() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        Paint _painter = new Paint();

        _painter.setAntiAlias(true);
        _painter.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        _painter.setTextAlign(Paint.Align.LEFT);
        _painter.setTextSize(SupperApplication.getBaseSize());
        _painter.setFakeBoldText(false);
        _painter.setTypeface(Typeface.DEFAULT);

        return _painter.getFontMetrics();
    }

    public static String toTraditional(String str) {
        // The converter is created on first use and then reused; on any exception the input comes
        // back unchanged.
        try {
            if (chineseConverter == null)
                chineseConverter = JChineseConvertor.getInstance();
            str = chineseConverter.s2t(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }


    public static float getAscent(Paint.FontMetrics paintFonts) {
        // Absolute values, so callers get positive distances whatever the sign of the metric.
        return Math.abs(paintFonts.ascent);
    }

    public static float getDescent(Paint.FontMetrics paintFonts) {
        return Math.abs(paintFonts.descent);
    }

    /**
     * 获得缩放后的字体高度
     */
    public static float getScaledFontHeight(Paint.FontMetrics paintFonts, final float multiLineRate) {
        // Font height times the spacing factor: a height of 35 and a rate of 1.5 give 52.5.
        return PaintHelper.getFontHeight(paintFonts) * multiLineRate;
    }


}
