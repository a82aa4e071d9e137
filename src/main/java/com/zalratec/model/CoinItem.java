/*
 * Serializable list row for a coin entry with a string id, icon, name and integer count. It
 * implements ListItem and adds nothing beyond getters and setters. With only the implicit
 * no-argument constructor, every field starts at null or 0 until its setter runs.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class CoinItem implements ListItem,Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String icon;
	private String name;
	/**
	 * Starts at 0, and the setter stores any int, negatives included, without checks.
	 */
	private int coinNum;
	
	public String getId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}
	public void setId(String id) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.id = id;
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
	public String getName() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return name;
	}
	public void setName(String name) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.name = name;
	}
	public int getCoinNum() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return coinNum;
	}
	public void setCoinNum(int coinNum) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.coinNum = coinNum;
	}
}
