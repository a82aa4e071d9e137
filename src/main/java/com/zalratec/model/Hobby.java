/*
 * Describes one selectable entry by id, name, order number, image resource id, background color
 * and description, and is usable as a ListItem. The static getHobbyNameByID maps four fixed ids to
 * fixed labels without reading any instance. The class has no database mapping.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class Hobby implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These three fields start with capital letters, and their accessors are named getID/setID,
	 * getName/setName and getOrderNum/setOrderNum.
	 */
	private int ID;
	private String Name;
	private int OrderNum;
	/**
	 * No constructor sets imgResourceId or bgColor, so both stay 0 until their setters are called.
	 */
	private int imgResourceId = 0;
	private int bgColor = 0;
	
	/**
	 * Starts as "", so getDesc returns a non-null value unless setDesc(null) is called, unlike
	 * Name, which stays null when no constructor or setter supplies it.
	 */
	private String desc = "";

	public int getID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ID;
	}

	public String getName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return Name;
	}

	public int getOrderNum() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return OrderNum;
	}

	public void setID(int iD) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		ID = iD;
	}

	public void setName(String name) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		Name = name;
	}

	public void setOrderNum(int orderNum) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		OrderNum = orderNum;
	}

	public Hobby() {

	}

	/**
	 * Sets only the id, leaving Name null and OrderNum 0.
	 */
	public Hobby(int iD) {
		ID = iD;
	}

	public Hobby(int iD, String name) {
		ID = iD;
		Name = name;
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

	public int getBgColor() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bgColor = bgColor;
	}

	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return 1L;
	}
	
	public String getDesc() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return desc;
	}

	public void setDesc(String desc) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.desc = desc;
	}
	
	/**
	 * Matches the id against 1, 2, 22 and 3, each mapped to its own fixed label, and any other id,
	 * including 0 or a negative one, yields "". The ids are distinct, so the order of the checks
	 * does not change the result. For example, getHobbyNameByID(22) returns the third label in the
	 * chain and getHobbyNameByID(4) returns "". The method never reads the Name field.
	 */
	public static String getHobbyNameByID(int iD)
	{
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Because of this default an unknown id gives "" and never null.
		String name = "";

		if (iD == 1) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			name = "男频";
		} else if (iD == 2) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			name = "女频";
		} else if (iD == 22) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			name = "出版";
		}else if (iD == 3) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			name = "随便看看";
		}
		return name;
	}
	
}
