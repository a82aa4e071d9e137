package com.app.util;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Map;

/**
 * 值相关辅助方法
 */
public class ValueUtils {
    /**
     * 判断一个集合是否不为空
     *
     * @param collection 集合
     * @return 是否不为空
     */
    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * 判断一个映射是否不为空
     *
     * @param map 映射
     * @return 是否不为空
     */
    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * 判断一个字符串是否不为空
     *
     * @param str 字符串
     * @return 是否不为空
     */
    public static boolean isStringNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 判断一个值是否为 null
     *
     * @param e 参数
     * @param <T> 参数类型
     * @return 该参数
     */
    public static <T> T requireNonNull(T e) {
        if (e == null) {
            throw new NullPointerException();
        }
        return e;
    }

    /**
     * 判断一个值是否为 null
     *
     * @param e 参数
     * @param msg 消息（一般为 String）
     * @param <T> 参数类型
     * @return 该参数
     */
    public static <T> T requireNonNull(T e, Object msg) {
        if (e == null) {
            throw new NullPointerException(String.valueOf(msg));
        }
        return e;
    }

    /**
     * 格式化数字
     *
     * @param value 数字
     * @param maxFractionDigits 保留小数位
     * @return 格式化后数字字符串
     */
    public static String formatNumber(double value, int maxFractionDigits) {
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(maxFractionDigits);
        return f.format(value);
    }
}
