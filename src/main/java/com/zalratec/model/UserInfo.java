/*
 * Describes a user profile with ID, nickname, icon URL, intro text and gold count; it is
 * serializable and usable wherever an AdapterItem is expected. It has two constructors, and its
 * accessors store and return fields unchanged with no validation.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.AdapterItem;
import java.io.Serializable;

public class UserInfo implements AdapterItem,Serializable{

	/**
	 * Fixed at 1L; changing it breaks deserialization of previously saved users.
	 */
	private static final long serialVersionUID = 1L;
	
	private String userID;
	private String nickName;
	private String userIconUrl;
	private String userIntro;
	private int goldNum;
	
	/**
	 * Leaves every string null and goldNum 0 until setters fill them.
	 */
	public UserInfo(){
		
	}
	
	/**
	 * Sets only ID, nickname and gold; userIconUrl and userIntro stay null.
	 */
	public UserInfo(String userID,String nickName,int goldNum){
		this.userID = userID;
		this.nickName = nickName;
		this.goldNum = goldNum;
	}

	/**
	 * Returns the private constant statically; always 1L.
	 */
	public static long getSerialVersionUID() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}

	public String getUserID() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userID;
	}

	public void setUserID(String userID) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.userID = userID;
	}

	public String getNickName() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.nickName = nickName;
	}

	public int getGoldNum() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return goldNum;
	}

	public void setGoldNum(int goldNum) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Any int is stored, including negatives; nothing here adjusts the count.
		this.goldNum = goldNum;
	}

	public String getUserIconUrl() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userIconUrl;
	}

	public void setUserIconUrl(String userIconUrl) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.userIconUrl = userIconUrl;
	}

	public String getUserIntro() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userIntro;
	}

	public void setUserIntro(String userIntro) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.userIntro = userIntro;
	}
	
}
