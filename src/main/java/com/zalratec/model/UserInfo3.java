/*
 * Holds a user's icon string, name and descriptive text as a ListItem, and is Serializable. It can
 * be built empty, leaving all three null, or filled by the three-argument constructor. Each setter
 * overwrites one field without checks.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class UserInfo3 implements ListItem,Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * A String holding whatever icon reference callers supply; nothing here loads or checks it.
	 */
	private String userIcon;
	private String userName;
	private String describeData;
	public UserInfo3(){}
	/**
	 * Arguments go in the order icon, name, description; all three are Strings, so swapping them
	 * still compiles without error.
	 */
	public UserInfo3(String userIcon, String userName, String describeData) {
		super();
		this.userIcon = userIcon;
		this.userName = userName;
		this.describeData = describeData;
	}
	public String getUserIcon() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.userIcon = userIcon;
	}
	public String getUserName() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return userName;
	}
	public void setUserName(String userName) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.userName = userName;
	}
	public String getDescribeData() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return describeData;
	}
	public void setDescribeData(String describeData) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.describeData = describeData;
	}
	
	
}
