/*
 * Turns a timestamp in seconds or milliseconds into Chinese "N天/小时/分钟/秒前" text, or "刚刚", by
 * measuring its distance from the current time.
 */
package com.app.util;

/**
 *
 *把现实中的时间戳对应着改成 xxx天/小时/分钟/秒前 的形式
 */
public class TimeAgoFormatter {

    public static String formatTimeAgo(long timeStamp) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        StringBuffer sb = new StringBuffer();
        // Values with fewer than 13 digits are taken as seconds and multiplied by 1000, so a
        // 10-digit Unix time works like its millisecond form.
        long t = String.valueOf(timeStamp).length() < 13 ? timeStamp * 1000 : timeStamp;
        long time = System.currentTimeMillis() - (t);
        // time / 1000 is integer division, so seconds are truncated. The other units divide by a
        // float and round up: 90,000 ms gives ceil(1.5) = 2 minutes, shown as "2分钟前".
        long seconds = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        // Each "- 1 > 0" test needs at least 2 of a unit. 30 hours gives day = ceil(1.25) = 2 and
        // "2天前", while 23.5 hours rounds up to hour = 24 and shows "1天前".
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (seconds - 1 > 0) {
            if (seconds == 60) {
                sb.append("1分钟");
            } else {
                sb.append(seconds + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // Future timestamps give a negative time, every unit stays at 0 or below, and the result
        // is "刚刚", which gets no "前" suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();

    }



}
