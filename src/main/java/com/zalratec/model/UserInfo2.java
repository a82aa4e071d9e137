/*
 * Holds a user's VIP flag, icon URL, nickname, gender and intro text as one Serializable object.
 * It can be filled at once through the five-argument constructor or field by field through
 * setters. The no-argument constructor leaves the flag false and all strings null. Getters return
 * the stored values unchanged, and setters apply no checks.
 */
package com.zalratec.model;

import java.io.Serializable;

public class UserInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This is the only field whose name matches its constructor parameter exactly, so the
	 * constructor needs this.isVip to reach it, while the capitalised fields are assigned
	 * directly.
	 */
	private boolean isVip;
	private String UserIconURL;
	private String NickName;
	/**
	 * Kept as free text; no value that is set is checked or normalised.
	 */
	private String Gender;
	private String Intro;

	public UserInfo2() {
		super();
	}

	/**
	 * Arguments are stored as given with no null checks, so a null passed here comes back as null
	 * from the matching getter.
	 */
	public UserInfo2(boolean isVip, String userIconURL, String nickName,
			String gender, String intro) {
		super();
		this.isVip = isVip;
		UserIconURL = userIconURL;
		NickName = nickName;
		Gender = gender;
		Intro = intro;
	}

	public boolean isVip() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return isVip;
	}

	public void setIsVip(boolean isVip) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.isVip = isVip;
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

	public String getGender() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return Gender;
	}

	public void setGender(String gender) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		Gender = gender;
	}

	public String getIntro() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return Intro;
	}

	public void setIntro(String intro) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		Intro = intro;
	}

}
