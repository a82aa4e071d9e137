/*
 * Pairs a display label with a value string, and adds two static helpers that turn a font style
 * string into a display label or an Android Typeface. A custom font is marked by the "[custom]"
 * prefix followed by a file path. getFontStyleLable reduces such a path to a bare file name, and
 * getTypeface loads it with Typeface.createFromFile. Both fall back to the default on other values
 * and on exceptions.
 */
package com.zalratec.model;

import android.content.Context;
import android.graphics.Typeface;

import com.aa.sdk.ui.adapter.ListItem;
import com.kk.reader.core.ReaderStyle;

import java.io.Serializable;

import app.util.StringUtils;

/**
 * 应用选择的字体对象
 * label=""用于提供给用户选择显示的名字
 * value=""具体设置选择数据
 * 
 */
public class FontChoice implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 用户选择显示的文本名
     */
    private String label;
    /**
     * 字体的替代名或如switch中的case
     */
    private String value;

    public String getLabel() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
        return label;
    }

    public void setLabel(String label) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
        this.label = label;
    }

    public String getValue() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
        return value;
    }

    public void setValue(String value) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
        this.value = value;
    }

    /**
     * The only constructor, so both label and value must be supplied when an instance is created.
     */
    public FontChoice(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * This prefix is matched by both helpers below, so changing it also changes which stored style
     * strings count as custom fonts.
     */
    public static final String FONT_STYLE_CUSTOM_TAG = "[custom]";

    /**
     * 获取字体样式的标识
     */
    public static String getFontStyleLable(ReaderStyle readerStyle) {
        // Starts as the default label, so an exception thrown below, such as a null readerStyle,
        // still returns this value.
        String label = "默认";
        try {
            String fontStyle = readerStyle.getFontStyle();
            if (fontStyle != null && fontStyle.startsWith(FONT_STYLE_CUSTOM_TAG)) {
                //自定义字体
                fontStyle = fontStyle.replace(FONT_STYLE_CUSTOM_TAG, "");
                // The +1 handles paths without a slash: lastIndexOf gives -1, so the substring
                // starts at 0 and keeps the whole name. Example: "[custom]/sdcard/fonts/kaiti.ttf"
                // becomes "/sdcard/fonts/kaiti.ttf", then "kaiti.ttf", then "kaiti".
                fontStyle = fontStyle.substring(fontStyle.lastIndexOf("/") + 1);
                fontStyle = StringUtils.toLowerCase(fontStyle);
                // replace removes the extension text anywhere in the name, not only at the end.
                fontStyle = fontStyle.replace(".ttf", "");
                fontStyle = fontStyle.replace(".otf", "");
                fontStyle = fontStyle.replace(".ttc", "");
                label = fontStyle;
            } else if ("default".equalsIgnoreCase(fontStyle)) {
                label = "默认";
            } else {
                label = "默认";
            }
        } catch (Exception e) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Maps a style string to a Typeface. Null returns DEFAULT at once. The match on "default" is
     * case-sensitive, unlike the label helper. A custom-prefixed value loads the file path left
     * after the prefix is removed, and any other value falls through to DEFAULT.
     */
    public static Typeface getTypeface(String fontStyle, Context context) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
        if (fontStyle == null) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
            return Typeface.DEFAULT;
        }
        Typeface typeface = null;
        try {
            if (fontStyle.equals("default")) {
                typeface = Typeface.DEFAULT;
            } else if (fontStyle.startsWith(FontChoice.FONT_STYLE_CUSTOM_TAG)) {
                String fontName = fontStyle.replace(FontChoice.FONT_STYLE_CUSTOM_TAG, "");
                // The path is used as stored after the prefix is removed; a load that throws is
                // caught below.
                typeface = Typeface.createFromFile(fontName);
            }
        } catch (Exception e) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
            e.printStackTrace();
        }
        // Covers both unmatched style strings and failed loads, so this method never returns null.
        if (typeface == null) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

}
