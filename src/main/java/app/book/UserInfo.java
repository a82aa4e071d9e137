/*
 * Holds a user's id, nickname and avatar URL as strings, each behind a plain getter and setter
 * with no checks. The class is Serializable with version 1.
 */
package app.book;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * Changing this value makes copies serialized under 1 fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户ID */
	private String userId;
	/** 用户昵称 */
	private String nickName;
	/** 用户头像URL */
	private String icon;

	public String getUserId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return userId;
	}

	public void setUserId(String userId) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.userId = userId;
	}

	public String getNickName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.nickName = nickName;
	}

	public String getIcon() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return icon;
	}

	/**
	 * Stores the icon URL as given, and null is accepted.
	 */
	public void setIcon(String icon) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.icon = icon;
	}

}
