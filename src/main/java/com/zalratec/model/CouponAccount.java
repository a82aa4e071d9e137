/*
 * Holds four account values: two int counts named bean and coupon, an end date kept as a String,
 * and an exchanged-coupon count. Each getter and setter stores or returns its field unchanged, so
 * callers must enforce any range or date-format rule. It implements Serializable so an instance
 * can be written out and read back whole.
 */
package com.zalratec.model;

import java.io.Serializable;

public class CouponAccount implements Serializable{
	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int bean;
	private int coupon;
	/**
	 * Kept as text only; nothing here parses it or compares it with the current time.
	 */
	private String endDate;
	private int exchangedCoupon;
	public int getBean() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return bean;
	}
	public void setBean(int bean) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.bean = bean;
	}
	public int getCoupon() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return coupon;
	}
	public void setCoupon(int coupon) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.coupon = coupon;
	}
	public String getEndDate() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return endDate;
	}
	public void setEndDate(String endDate) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.endDate = endDate;
	}
	public int getExchangedCoupon() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return exchangedCoupon;
	}
	public void setExchangedCoupon(int exchangedCoupon) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.exchangedCoupon = exchangedCoupon;
	}
}
