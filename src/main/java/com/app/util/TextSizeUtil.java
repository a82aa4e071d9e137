/*
 * Scales text sizes in proportion to screen width. The factory methods build a TextSizeConfig with
 * a reference width of 720 and a base font size: 16 for titles and 14 for body and caption.
 * applyTextSize multiplies the base size by screen width divided by the reference width, passes
 * the result to NumberUtil.formatNumber with 2, and sets it on the TextView in the config's unit.
 */
package com.app.util;

import android.widget.TextView;

import com.kk.base.SupperApplication;
import app.util.NumberUtil;

import java.io.Serializable;

/**
 * 计算文字的大小
 *
 */
public class TextSizeUtil {
    public static TextSizeConfig createTitleTextSize() {
        TextSizeConfig t = new TextSizeConfig();
        t.setWidth(720);
        t.setFontSize(16);
        return t;
    }

    public static TextSizeConfig createBodyTextSize() {
        TextSizeConfig t = new TextSizeConfig();
        t.setWidth(720);
        t.setFontSize(14);
        return t;
    }

    public static TextSizeConfig createCaptionTextSize() {
        TextSizeConfig t = new TextSizeConfig();
        t.setWidth(720);
        t.setFontSize(14);
        return t;
    }

    /**
     * 按屏幕宽度与原宽度的比例设置文字的大小
     *
     * @param tv 文字控件
     * @param tc 文字配置
     */
    private static void applyTextSize(TextView tv, TextSizeConfig tc) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Example: a 1080 px screen with the title config gives 16 × 1080 / 720 = 24.0. The
        // arithmetic is in float, so a width of 0 yields Infinity rather than throwing.
        float screenWidth = SupperApplication.getScreenWidth();
        float fontSize = NumberUtil.formatNumber(
                (tc.getFontSize() * screenWidth) / tc.getWidth(), 2);
        // The default unit 2 is the value of TypedValue.COMPLEX_UNIT_SP in setTextSize(int,
        // float).
        tv.setTextSize(tc.getUnit(), fontSize);
    }

    /**
     * 文字大小配置类
     */
    public static class TextSizeConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 原宽度,如720
         */
        int width;
        /**
         * 文字大小
         */
        int fontSize;
        /**
         * 文字单位 默认为 2
         */
        int unit = 2;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public int getUnit() {
            return unit;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        /**
         * 默认的缩放比例
         *
         * @return 1
         */
        public static long getDefaultScale() {
            return 1L;
        }
    }
}
