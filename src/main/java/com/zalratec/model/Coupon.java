/*
 * Models one coupon with its value, end date, creation time and status, and decides from a
 * caller-supplied timestamp whether it can still be used or has run out. Both checks push the end
 * date forward by oneDayMillions, so the whole end day still counts.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 24 × 60 × 60 × 1000 − 1 = 86,399,999, one millisecond short of a full day. It is an instance
     * field, not static, so it is serialized with each coupon.
     */
    final long oneDayMillions = 86399999L;

    private int coupon;  //优惠券面值

    private long endDate;

    private long addTime;  //优惠券创建时间

    private int status;

    public Coupon() {
    }

    public Coupon(int coupon, long endDate, long addTime, int status) {
        this.coupon = coupon;
        this.endDate = endDate;
        this.addTime = addTime;
        this.status = status;
    }

    public int getStatus() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return status;
    }

    public void setStatus(int status) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.status = status;
    }

    public long getAddTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return addTime;
    }

    public void setAddTime(long addTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.addTime = addTime;
    }

    public long getEndDate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return endDate;
    }

    public void setEndDate(long endDate) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.endDate = endDate;
    }

    public int getCoupon() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return coupon;
    }

    public void setCoupon(int coupon) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.coupon = coupon;
    }


    /**
     * True only while endDate + oneDayMillions is strictly after curTs and the value is positive.
     * Example: endDate 0 and curTs 86,399,998 give 86,399,999 > 86,399,998, so the result is true
     * for coupon 5 and false for coupon 0 at any time.
     */
    public boolean canUse(long curTs) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return endDate + oneDayMillions > curTs && coupon > 0;
    }

    /**
     * Ignores the coupon value. When curTs equals endDate + oneDayMillions, both canUse and isOver
     * return false; one unit later isOver turns true.
     */
    public boolean isOver(long curTs) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return (endDate + oneDayMillions) < curTs;
    }
}
