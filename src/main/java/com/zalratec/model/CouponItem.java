/*
 * List item for a coupon offer holding a display text, an image resource id, a count, a start
 * index, coupon and discount texts, and new and old prices. Every field is set and read through
 * its own accessor pair. The three-argument constructor fills only text, count and startIndex,
 * leaving the image id and both prices at 0 and the other strings null. No price or discount is
 * computed here, so discountText and the two prices hold whatever the caller stored.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

/** 代金券 */
public class CouponItem implements ListItem {

	/**
	 * text has package access, so classes in com.zalratec.model can change it without going through
	 * setText.
	 */
	String text;
	/**
	 * 0 until setImgResourceId is called; neither constructor sets it.
	 */
	private int imgResourceId;
	
	private String couponText;
	/**
	 * Both prices are plain ints with no unit fixed by this class, and nothing keeps newPrice
	 * below oldPrice.
	 */
	private int newPrice;
	private int oldPrice;
	private String discountText;
	
	public String getText() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return text;
	}

	public void setText(String text) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.text = text;
	}

	public int getImgResourceId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return imgResourceId;
	}

	public void setImgResourceId(int imgResourceId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.imgResourceId = imgResourceId;
	}

	public int getCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return count;
	}

	public void setCount(int count) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.count = count;
	}

	/**
	 * count is declared below its accessors; it has no initializer, so its position changes
	 * nothing, and it is 0 until set.
	 */
	private int count;
	
	/**
	 * Stored as given with no bounds check; 0 when the no-argument constructor is used.
	 */
	private int startIndex;

	/**
	 * Sets only these three fields; set the prices, image and texts afterwards through their
	 * setters.
	 */
	public CouponItem(String text, int count, int startIndex){
		
		this.text = text;
		this.count = count;
		this.startIndex = startIndex;
	}
	
	public String getCouponText() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return couponText;
	}

	public void setCouponText(String couponText) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.couponText = couponText;
	}

	public int getNewPrice() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return newPrice;
	}

	public void setNewPrice(int newPrice) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.newPrice = newPrice;
	}

	public int getOldPrice() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return oldPrice;
	}

	public void setOldPrice(int oldPrice) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.oldPrice = oldPrice;
	}

	public String getDiscountText() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return discountText;
	}

	public void setDiscountText(String discountText) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.discountText = discountText;
	}

	public int getStartIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.startIndex = startIndex;
	}
	
	/**
	 * Leaves every field at its default: strings null and ints 0.
	 */
	public CouponItem(){
		
	}
	
}
