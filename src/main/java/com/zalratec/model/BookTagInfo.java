/*
 * A tag entry with an id, a name, a count, a status string and an int color. It is marked ListItem
 * and Serializable, and its accessors only read and write the fields.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class BookTagInfo implements ListItem,Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Num and TagStatus start with capitals while their setter parameters are lowercase; since
	 * names are case-sensitive, the setters assign them directly without this.
	 */
	private int Num;
	private String TagStatus;
	private String tagID;
    private String tagName;
    /**
     * Explicitly 0, the same value an int field gets by default, so an unset color reads as 0.
     */
    private int tagColor=0;
	
	/**
	 * Static, so it is called on the class; it returns the constant 1L used as this class's
	 * serialization version.
	 */
	public static long getSerialVersionUID() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}
	public int getNum() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return Num;
	}
	public void setNum(int num) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		Num = num;
	}
	public String getTagStatus() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return TagStatus;
	}
	public void setTagStatus(String tagStatus) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		TagStatus = tagStatus;
	}   
	public String getTagID() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return tagID;
	}
	public void setTagID(String tagID) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.tagID = tagID;
	}
	public String getTagName() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return tagName;
	}
	public void setTagName(String tagName) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.tagName = tagName;
	}
	public int getTagColor() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return tagColor;
	}
	public void setTagColor(int tagColor) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.tagColor = tagColor;
	}
    
    
}
