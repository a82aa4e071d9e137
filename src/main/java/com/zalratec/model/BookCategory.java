/*
 * Holds one category record: an id, a Chinese name and an English name, an active flag, an int
 * order, a newCategoryName string and a pid string. It has no logic beyond storing and returning
 * what the full constructor or the setters hand it. It implements ListItem and Serializable, so
 * instances can be passed wherever those types are expected.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class BookCategory  implements ListItem, Serializable {

	/**
	 * Fixed at 1L, so serialized copies stay readable only while the field layout stays
	 * compatible; bump it when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String categoryName;

	private String categoryName_EN;

	/**
	 * The accessors are named isActive/setActive, so JavaBeans-style tools see this property as
	 * "active", not "isActive".
	 */
	private boolean isActive;

	/**
	 * An int that defaults to 0 when the no-arg constructor is used and setCategoryOrder is never
	 * called.
	 */
	private int categoryOrder;

	private String newCategoryName;

	private String pid;

	/**
	 * Leaves every String field null, isActive false and categoryOrder 0 until the setters run.
	 */
	public BookCategory() {

	}

	/**
	 * Copies each argument as given, with no null checks or trimming. Four String parameters sit
	 * in this list, so swapping two of them still compiles and silently mixes up fields.
	 */
	public BookCategory(String id, String categoryName, String categoryName_EN,
			boolean isActive,
			int categoryOrder, String newCategoryName, String pid) {
		this.id = id;
		this.categoryName = categoryName;
		this.categoryName_EN = categoryName_EN;
		this.isActive = isActive;
		this.categoryOrder = categoryOrder;
		this.newCategoryName = newCategoryName;
		this.pid = pid;
	}

	public String getId() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return id;
	}

	public void setId(String id) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.id = id;
	}

	public String getCategoryName() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.categoryName = categoryName;
	}

	public String getCategoryName_EN() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return categoryName_EN;
	}

	public void setCategoryName_EN(String categoryName_EN) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.categoryName_EN = categoryName_EN;
	}

	public boolean isActive() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return isActive;
	}

	public void setActive(boolean isActive) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.isActive = isActive;
	}

	public int getCategoryOrder() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return categoryOrder;
	}

	public void setCategoryOrder(int categoryOrder) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.categoryOrder = categoryOrder;
	}

	public String getNewCategoryName() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return newCategoryName;
	}

	public void setNewCategoryName(String newCategoryName) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.newCategoryName = newCategoryName;
	}

	/**
	 * Returns pid as stored, which is null unless the full constructor or setPid supplied it.
	 */
	public String getPid() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return pid;
	}

	public void setPid(String pid) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.pid = pid;
	}

}
