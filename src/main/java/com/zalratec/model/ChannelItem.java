/*
 * Serializable list entry for one channel, used through the SDK ListItem interface: id, display
 * name, image, a separate channelName, and several display flags. Every flag starts false and
 * changes only through its own setter; nothing derives one flag from another or from the name
 * fields.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class ChannelItem implements ListItem, Serializable{

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String name;
	private String img;
	private boolean isVip;//是否VIP
	private boolean isSinglePicture = false;
	private boolean isPicture = false;
	/**
	 * isNull is an ordinary caller-set flag; it says nothing about whether any field holds a Java
	 * null.
	 */
	private boolean isNull = false;
	private boolean isHot = false;//是否为热门频道
	private boolean isCartoon = false;//是否为卡通频道
	/**
	 * channelName is stored apart from name, and no method copies one into the other.
	 */
	private String channelName;
	private boolean hideBaseLine = false;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Accessor names drop the is prefix of the boolean fields, so JavaBeans-style tools see
	 * properties named vip, null, hot, cartoon, singlePicture and picture.
	 */
	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public boolean isCartoon() {
		return isCartoon;
	}

	public void setCartoon(boolean isCartoon) {
		this.isCartoon = isCartoon;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isHideBaseLine() {
		return hideBaseLine;
	}

	/**
	 * @return true为单幅 false为多幅
	 */
	public boolean isSinglePicture() {
		return isSinglePicture;
	}

	public void setSinglePicture(boolean isSinglePicture) {
		this.isSinglePicture = isSinglePicture;
	}

	
	public boolean isPicture() {
		return isPicture;
	}

	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}

	public void setHideBaseLine(boolean hideBaseLine) {
		this.hideBaseLine = hideBaseLine;
	}
	

}
