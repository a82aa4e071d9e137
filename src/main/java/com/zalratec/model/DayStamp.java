/*
 * Serializable group header over a list of BookComment entries that holds one calendar day as a
 * long written in the yyyyMMdd digit pattern, such as 20150101. DATE_PATTERN supplies that pattern
 * to code that formats or parses these values. The class itself does no conversion, and the
 * no-argument constructor leaves date at 0.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.GroupItem;
import java.io.Serializable;

public class DayStamp extends GroupItem<BookComment,Void> implements Serializable {

    public static final String DATE_PATTERN = "yyyyMMdd";
    private static final long serialVersionUID = 1L;
    /** 20150101 类型日期  */
    private long date;

    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public DayStamp(long date) {
        this.date = date;
    }

    public DayStamp() {
    }

    public long getDate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return date;
    }

    public void setDate(long date) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.date = date;
    }

}
