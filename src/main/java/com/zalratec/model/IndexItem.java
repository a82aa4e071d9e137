/*
 * Describes one list entry as a position, a title, a description and an int image id. It
 * implements the SDK's ListItem type, so it can be passed wherever that type is expected, and it
 * is Serializable. It can be created empty or filled in one constructor call. Every setter
 * overwrites its field without checks.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class IndexItem implements ListItem,Serializable{
	private static final long serialVersionUID = 1L;
	private int index;
	private String indexTitle;
	private String indexDesc;
	/**
	 * Stays 0 when the no-argument constructor is used and no setter is called.
	 */
	private int indexImgId;
	public IndexItem(){}
	/**
	 * Sets all four fields in one step, storing the strings exactly as given, including null.
	 */
	public IndexItem(int index, String indexTitle, String indexDesc,
			int indexImgId) {
		super();
		this.index = index;
		this.indexTitle = indexTitle;
		this.indexDesc = indexDesc;
		this.indexImgId = indexImgId;
	}
	public int getIndex() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return index;
	}
	public void setIndex(int index) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.index = index;
	}
	public String getIndexTitle() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return indexTitle;
	}
	public void setIndexTitle(String indexTitle) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.indexTitle = indexTitle;
	}
	public String getIndexDesc() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return indexDesc;
	}
	public void setIndexDesc(String indexDesc) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.indexDesc = indexDesc;
	}
	public int getIndexImgId() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return indexImgId;
	}
	public void setIndexImgId(int indexImgId) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.indexImgId = indexImgId;
	}
	
	
}
