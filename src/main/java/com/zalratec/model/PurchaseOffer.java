/*
 * Holds one purchase deal as an int pay amount, an int buy count and a float discount. Each is
 * stored and returned unchanged by its accessors, and the class supports Serializable.
 */
package com.zalratec.model;

import java.io.Serializable;

/**  
  * @Description: 购买优惠
  */
  
public class PurchaseOffer implements Serializable{
	private static final long serialVersionUID = 1L;
	private int payNum;
	private int buyCount;
	/**
	 * Kept as a float, so a value such as 0.8 is not exact; any price computed from it needs
	 * rounding by the caller.
	 */
	private float discount;
	public int getPayNum() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return payNum;
	}
	public void setPayNum(int payNum) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.payNum = payNum;
	}
	public int getBuyCount() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return buyCount;
	}
	public void setBuyCount(int buyCount) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.buyCount = buyCount;
	}
	public float getDiscount() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return discount;
	}
	public void setDiscount(float discount) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.discount = discount;
	}
	
	
}
