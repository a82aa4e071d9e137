/*
 * Records one winner: an int ID, a user id string, a nickname and the name of the prize won. It
 * implements ListItem so each winner can be passed where that interface is expected, and
 * Serializable so it can be written with Java serialization.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class PrizeWinner implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0, because the class has only the implicit no-argument constructor and nothing
	 * else sets it before setID.
	 */
	private int ID;
	private String userID;
	private String nickName;
	/**
	 * 奖品名称
	 */
	private String prizeName;

	public int getID() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return ID;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment below reaches the
	 * field without needing this.
	 */
	public void setID(int id) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		ID = id;
	}

	public String getUserID() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return userID;
	}

	public void setUserID(String userID) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.userID = userID;
	}

	public String getNickName() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.nickName = nickName;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

}
