/*
 * Pairs a string with a millisecond timestamp and implements ListItem. The one-argument
 * constructor stamps the creation time, while the no-argument constructor leaves str null and
 * updateTime 0.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

public class TimestampedString implements ListItem {
    private String str;
    private long updateTime;

    /**
     * updateTime is read once here from System.currentTimeMillis.
     */
    public TimestampedString(String str) {
        this.str = str;
        this.updateTime = System.currentTimeMillis();
    }

    public String getStr() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.str;
    }

    /**
     * Does not refresh updateTime, so callers that want a new timestamp must also call
     * setUpdateTime.
     */
    public void setStr(String str) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.str = str;
    }

    public long getUpdateTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.updateTime = updateTime;
    }

    public TimestampedString() {
    }
}
