/*
 * Carries a reward as two int counts, coupons and beans. The no-argument constructor leaves both
 * 0, and the two-argument one takes coupon first, then bean.
 */
package com.zalratec.model;

import java.io.Serializable;

public class RewardInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private int coupon;  //优惠券数量

    private int bean; //金豆数量

    public RewardInfo2() {
    }

    /**
     * Both arguments are int, so swapping them still compiles; keep coupon before bean.
     */
    public RewardInfo2(int coupon, int bean) {
        this.coupon = coupon;
        this.bean = bean;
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

    public int getBean() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bean;
    }

    public void setBean(int bean) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bean = bean;
    }
}
