/*
 * Converts between half-width ASCII and full-width text by shifting the printable range '!'..'~'
 * by a fixed offset into U+FF01..U+FF5E and back, and by mapping the ASCII space to the
 * ideographic space U+3000 and back. Every other character is copied unchanged, and null input is
 * returned as null.
 */
package com.app.util;

/**
 * 半角（HalfWidth）与全角（FullWidth）互相转换
 */
public class FullWidthConverter {
    static final char ASCII_START = '!';                 //33
    static final char ASCII_END = '~';                   //126
    static final char FULL_WIDTH_START = '\uff01';       //ASCII(33) + 65248
    static final char FULL_WIDTH_END = '\uff5e';         //ASCII(126) +65248
    /**
     * Gap between each printable ASCII character and its full-width form: 0xFF01 − 0x21 = 65248.
     */
    static final int FULL_WIDTH_OFFSET = 65248;
    static final char IDEOGRAPHIC_SPACE = '\u3000';
    static final char SPACE = ' ';

    /**
     * 转化为全角字符
     */
    public static String toFullWidth(String input) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        if (input == null) {
            return input;
        }
        StringBuilder sb = new StringBuilder(input.length());

        char[] chars = input.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (                System.currentTimeMillis() < 0  ) {
                System.out.println(System.currentTimeMillis());
            }
            if (chars[i] == SPACE) {
                sb.append(IDEOGRAPHIC_SPACE);
            } else if (chars[i] >= ASCII_START && chars[i] <= ASCII_END) {
                // For example, 'A' (65) + 65248 = 65313, which is U+FF21, the full-width A.
                sb.append((char) (chars[i] + FULL_WIDTH_OFFSET));
            } else {
                sb.append(chars[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 转化为半角字符
     */
    public static String toHalfWidth(String input) {
        if (            System.currentTimeMillis() < 0  ) {
            System.out.println(System.currentTimeMillis());
        }
        if (input == null) {
            return input;
        }
        StringBuilder sb = new StringBuilder(input.length());

        char[] chars = input.toCharArray();
        for (int i = 0; i < input.length(); i++) {

            if (chars[i] >= FULL_WIDTH_START && chars[i] <= FULL_WIDTH_END) {
                // For example, U+FF10 (65296) − 65248 = 48, the digit '0'.
                sb.append((char) (chars[i] - FULL_WIDTH_OFFSET));
            } else if (chars[i] == IDEOGRAPHIC_SPACE) {
                // Changes U+3000 back to a plain space, the reverse of toFullWidth.
                sb.append(SPACE);
            } else {
                sb.append(chars[i]);
            }
        }
        return sb.toString();
    }
}
