/*
 * Serializable list row for one content entry: a title, icon, description and LandAction, plus
 * flags for being empty and for showing a tip, a creation time string, a type code and an index.
 * It implements ListItem and is filled either by the four-argument constructor or by setters, and
 * the getters return the stored values unchanged.
 */
package com.zalratec.model;

import app.book.LandAction;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class ContentItem implements ListItem,Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No shown method assigns id, so an object made by either constructor returns null from getId.
	 */
	private String id;
	private String title;
	private String icon;
	/**
	 * False by default, and only setEmpty changes it.
	 */
	private boolean isEmpty = false;
	private boolean showTip;
	private LandAction land;
	private String createTime;
	private String desc;
	private int type;
	/**
	 * Starts at 1, not 0, so a row whose setIndex is never called reports getIndex() as 1.
	 */
	private int index = 1;
	
	/**
	 * Sets only the title, icon, description and land action. id and createTime stay null, showTip
	 * and isEmpty stay false, type stays 0 and index stays 1.
	 */
	public ContentItem(String pTitle,String pIcon,String pDesc,LandAction pLand) {
		title = pTitle;
		icon = pIcon;
		land = pLand;
		desc = pDesc;
	}
	
	/**
	 * Leaves every field at its default, including index at 1 and land at null.
	 */
	public ContentItem() {}
	
	public void setEmpty(boolean empty){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		isEmpty = empty;
	}
	
	public boolean isEmpty(){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return isEmpty;
	}

	public String getId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}

	public String getTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return title;
	}

	public void setTitle(String title) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.title = title;
	}

	public String getIcon() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return icon;
	}

	public void setIcon(String icon) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.icon = icon;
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

	public boolean isShowTip() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return showTip;
	}

	public void setShowTip(boolean showTip) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.showTip = showTip;
	}

	public LandAction getLand() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return land;
	}

	public void setLand(LandAction land) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.land = land;
	}

	public String getCreateTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return createTime;
	}

	public void setCreateTime(String createTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.createTime = createTime;
	}

	public int getType() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return type;
	}

	public void setType(int type) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.type = type;
	}

	public int getIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return index;
	}

	public void setIndex(int index) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.index = index;
	}
}
