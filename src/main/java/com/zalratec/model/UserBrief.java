/*
 * Holds a short user record made of id, nickname and icon URL strings. It implements ListItem so
 * records can be given to code that expects that interface, and Serializable for Java
 * serialization. Each setter stores its string unchanged and each getter returns it, with no check
 * for null or empty values.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class UserBrief implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Field names start with a capital letter, so the setters assign them directly from lower-case
	 * parameters without this.
	 */
	private String UserId;
	private String NickName;
	private String UserIconURL;

	public String getUserId() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return UserId;
	}

	public void setUserId(String userId) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		UserId = userId;
	}

	public String getNickName() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return NickName;
	}

	public void setNickName(String nickName) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		NickName = nickName;
	}

	public String getUserIconURL() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return UserIconURL;
	}

	public void setUserIconURL(String userIconURL) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		UserIconURL = userIconURL;
	}

}
