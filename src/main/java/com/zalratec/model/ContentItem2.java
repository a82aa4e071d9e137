/*
 * Carries one piece of fetched content: an ID, the text body, a spending record (selfUsedCoin with
 * selfUserId) and an optional list of PageImage entries. It is a plain Serializable holder whose
 * setters store values as given. PurchaseInfo uses it as the element type of its content list.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;


public class ContentItem2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ID;

	/**
	 * Gson reads and writes this field under the lowercase key content, while the other fields
	 * keep their own names, such as ID.
	 */
	@SerializedName("content")
	private String Content;

	/**
	 * Starts at 0, and selfUserId starts as null, until a caller sets them; as a float it keeps
	 * fractional coin amounts.
	 */
	private float selfUsedCoin = 0;

	private String selfUserId = null;

	/**
	 * Null until set, and the getter returns the same list reference, so changes made through it
	 * affect this object.
	 */
	private List<PageImage> cartoonList;

    public String getID() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return ID;
    }

    public void setID(String iD) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        ID = iD;
    }

    public String getContent() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return Content;
    }



    public void setContent(String content) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        Content = content;
    }

	public static long getSerialversionuid() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return serialVersionUID;
	}

	public float getSelfUsedCoin() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return selfUsedCoin;
	}

	public void setSelfUsedCoin(float selfUsedCoin) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.selfUsedCoin = selfUsedCoin;
	}

	public String getSelfUserId() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return selfUserId;
	}

	public void setSelfUserId(String selfUserId) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.selfUserId = selfUserId;
	}

    public List<PageImage> getCartoonList() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return cartoonList;
    }

    public void setCartoonList(List<PageImage> cartoonList) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.cartoonList = cartoonList;
    }

}
