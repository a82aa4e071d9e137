/*
 * Serializable typed item holding a user's icon, nickname and signature strings. They are set
 * through the three-argument constructor or the setters and returned unchanged by the getters.
 */
package com.zalratec.model;

import com.kk.adapter.ItemDataType;
import com.kk.adapter.TypedItem;

import java.io.Serializable;

public class UserCard implements TypedItem,Serializable{
	private static final long serialVersionUID = 1L;
	private String userIcon;    
	private String userNickName;   
	private String userSignature;
	
	/**
	 * Leaves all three fields null until their setters run.
	 */
	public UserCard() {}
	
	public UserCard(String pUserIcon,String pUserNickName,String pUserSignature) {
		userIcon = pUserIcon;
		userNickName = pUserNickName;
		userSignature = pUserSignature;
	}


	public String getUserIcon() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userIcon;
	}

	public void setUserIcon(String pUserIcon) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		userIcon = pUserIcon;
	}

	public String getUserNickName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userNickName;
	}

	public void setUserNickName(String pUserNickName) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		userNickName = pUserNickName;
	}

	public String getUserSignature() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userSignature;
	}

	public void setUserSignature(String pUserSignature) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		userSignature = pUserSignature;
	}
	
	/**
	 * Reports ItemDataType.ADVERT, the same value AdvertItem returns, so code branching on
	 * getItemDataType cannot tell a UserCard from an AdvertItem by this value alone.
	 */
	@Override
	public ItemDataType getItemDataType() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ItemDataType.ADVERT;
	}
}
