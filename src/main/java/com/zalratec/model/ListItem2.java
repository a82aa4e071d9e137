/*
 * Models one list row with a left image id, a title, a description, a type tag from the nested
 * ItemType enum, a flag for drawing a bottom line, and an optional encouraging text. The only
 * constructor fills everything except encouraging, which stays null until setEncouraging is
 * called. Callers can branch on getItemType to decide how a row behaves.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class ListItem2 implements ListItem,Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Serialized enum values are written by name, so renaming or removing a constant breaks
	 * reading previously saved instances.
	 */
	public enum ItemType{
		sign,share,bind,invitation,read_time_exchange,download_install,recharge,follow_wexin,invitation_apprentice,share_income,none;
	}

	private int leftImgId = 0;
	private String itemTitle;
	private String itemDesscription;
	/**
	 * The constructor always replaces this default, so passing null there leaves itemType null
	 * rather than none.
	 */
	private ItemType itemType = ItemType.none;
	private boolean showBottomLine;
	private String encouraging;
	public ListItem2(int leftImgId, String itemTitle, String itemDesscription,
			ItemType itemType, boolean showBottomLine) {
		super();
		this.leftImgId = leftImgId;
		this.itemTitle = itemTitle;
		this.itemDesscription = itemDesscription;
		this.itemType = itemType;
		this.showBottomLine = showBottomLine;
	}
	public int getLeftImgId() {
		return leftImgId;
	}
	public void setLeftImgId(int leftImgId) {
		this.leftImgId = leftImgId;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getItemDesscription() {
		return itemDesscription;
	}
	public void setItemDesscription(String itemDesscription) {
		this.itemDesscription = itemDesscription;
	}
	public ItemType getItemType() {
		return itemType;
	}
	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}
	public boolean isShowBottomLine() {
		return showBottomLine;
	}
	public void setShowBottomLine(boolean showBottomLine) {
		this.showBottomLine = showBottomLine;
	}
	public String getEncouraging() {
		return encouraging;
	}
	public void setEncouraging(String encouraging) {
		this.encouraging = encouraging;
	}
	
	
	
}
