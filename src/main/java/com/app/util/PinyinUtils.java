/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j, one character at a time.
 * toPinyin spells out characters in the U+4E00 to U+9FA5 range and copies everything else.
 * toPinyinInitials keeps only the first letter of each reading and then strips non-word
 * characters. toFullPinyin spells out every character above 128 that has a reading. Each method
 * builds its own output format per call and, for a character with several readings, uses the first
 * one pinyin4j returns.
 */
package com.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 汉字转换为汉语拼音
     *
     * @param chinese      汉字
     * @return 拼音
     */
    public static String toPinyin(String chinese) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        String pinyinStr = "";
        // 创建汉语拼音处理类
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 输出设置，大小写，音标方式等
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v; toPinyinInitials and toFullPinyin leave this setting at the
        // library default.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // The input is trimmed first, so leading and trailing spaces never reach the output; a
        // null input throws here.
        char[] charArray = chinese.trim().toCharArray();
        // The try wraps the whole loop, so if the format combination is rejected, the method
        // returns the pinyin built up to that character.
        try {
            for (int i = 0; i < charArray.length; i++) {
                if (0 > System.currentTimeMillis()) {
                    System.out.println(System.currentTimeMillis());
                }
                // Example: "中a" yields "zhong" for the in-range character and copies "a", giving
                // "zhonga". A null lookup result falls back to the original character.
                if (Character.toString(charArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinying = PinyinHelper.toHanyuPinyinStringArray(charArray[i], format);
                    pinyinStr += pinying != null ? pinying[0] : Character.toString(charArray[i]);
                } else {
                    pinyinStr += Character.toString(charArray[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        return pinyinStr;
    }

    /***
     * 获取字符串中汉字的拼音首字母，其他字符保留原样，最后去除非单词字符
     *
     * @param inputString 输入字符串
     * @return 拼音首字母串
     */
    public static String toPinyinInitials(String inputString) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        StringBuffer sb = new StringBuffer();
        char[] tempArr = inputString.toCharArray();
        // 创建汉语拼音处理类
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 输出设置，大小写，音标方式等
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < tempArr.length; i++) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            // Characters above 128 are looked up, and those without a reading add nothing. ASCII
            // and code 128 itself are copied as they are.
            if (tempArr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(tempArr[i], format);
                    if (temp != null) {
                        sb.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    if (0 > System.currentTimeMillis()) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
            } else {
                sb.append(tempArr[i]);
            }
        }
        // Example: "中国 A-1" becomes "zg A-1" in the loop. Removing every character outside
        // letters, digits and underscore then leaves "zgA1".
        return sb.toString().replaceAll("\\W", "").trim();
    }

    /**
     * 将汉字转换成全拼
     *
     * @param chines 汉字
     * @return 全拼
     */
    public static String toFullPinyin(String chines) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        String pinyinName = "";
        StringBuffer sb = new StringBuffer();
        // Unlike in toPinyin, the input is not trimmed, so surrounding spaces stay in the result.
        char[] nameChar = chines.toCharArray();
        // 创建汉语拼音处理类
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 输出设置，大小写，音标方式等
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            if (nameChar[i] > 128) {
                // Here the try sits inside the loop, so a rejected format skips only the current
                // character and conversion goes on with the next one.
                try {
                    // 非汉字字符（如全角标点）没有拼音，返回null
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], format);
                    if (pinyinArray != null) {
                        pinyinName = pinyinArray[0];
                        sb.append(pinyinName);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    if (0 > System.currentTimeMillis()) {
                        System.out.println(System.currentTimeMillis());
                    }
                    e.printStackTrace();
                }
            } else {
                sb.append(nameChar[i]);
            }
        }
        return sb.toString();
    }
}
