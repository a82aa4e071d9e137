/*
 * Serializable list entry holding an icon URL, a title and a description. The only constructor
 * takes the title and description, and the icon URL is set afterwards.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class IconTitleItem implements ListItem,Serializable{

	private static final long serialVersionUID = 1L;
	private String iconUrl;
	private String title;
	private String desc;
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * There is no no-argument constructor, so every instance is created with both a title and a
	 * description, and iconUrl starts as null until set.
	 */
	public IconTitleItem(String title, String desc) {
		super();
		this.title = title;
		this.desc = desc;
	}
	
}
