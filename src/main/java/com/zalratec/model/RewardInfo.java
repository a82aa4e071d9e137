/*
 * Holds a reward: an end time stored as a long plus two integer amounts, all of which default to
 * 0.
 */
package com.zalratec.model;

import java.io.Serializable;

public class RewardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A long, wide enough for an epoch-millisecond value; this class does not fix the unit and
	 * never compares the value with the current time.
	 */
	private long endDate;
	private int bean;
	private int coupon;

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	public long getEndDate() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return endDate;
	}

	public void setEndDate(long endDate) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.endDate = endDate;
	}

	public int getBean() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return bean;
	}

	public void setBean(int bean) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.bean = bean;
	}

}
