/*
 * Wraps one long time value, which the factory fills from System.currentTimeMillis().
 */
package com.zalratec.model;

import java.io.Serializable;

public class TimeStamp implements Serializable {
    private static final long serialVersionUID = 1L;

    private long time;

    public long getTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return time;
    }

    public void setTime(long time) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.time = time;
    }

    /**
     * Each call builds a new object stamped with the current clock, so no two calls return the
     * same instance.
     */
    public static TimeStamp getNewInstance() {
        TimeStamp ts = new TimeStamp();
        ts.setTime(System.currentTimeMillis());
        return ts;
    }

}
