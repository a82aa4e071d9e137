/*
 * Groups a purchase result: a list of ContentItem2 entries along with buyCoin and buyCoupon
 * counts. It is a plain Serializable holder; the list is null until set and is returned by
 * reference, and the counts start at 0.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class PurchaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

	private List<ContentItem2> contentlist;
	/**
	 * Both amounts are plain ints with no range check, so zero or negative values are stored as
	 * given.
	 */
	private int buyCoin;
	private int buyCoupon;

	public List<ContentItem2> getContentlist() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return contentlist;
	}

	public void setContentlist(List<ContentItem2> contentlist) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.contentlist = contentlist;
	}

	public int getBuyCoin() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return buyCoin;
	}

	public void setBuyCoin(int buyCoin) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.buyCoin = buyCoin;
	}

	public static long getSerialVersionUID() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return serialVersionUID;
	}

	public int getBuyCoupon() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return buyCoupon;
	}

	public void setBuyCoupon(int buyCoupon) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.buyCoupon = buyCoupon;
	}
}
