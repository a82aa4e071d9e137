/*
 * Pairs an int id with a text string, and exposes the text through getStr and setStr. The
 * one-argument constructor sets only the text and leaves id at 0.
 */
package com.zalratec.model;

public class IdentifiedItem {
	/**
	 * Defaults to 0 and changes only through setId.
	 */
	private int id;
	private String text;
	public IdentifiedItem() {}
	public IdentifiedItem(String text) {
		this.text = text;
	}
	public int getId() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		return id;
	}
	public void setId(int id) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		this.id = id;
	}
	public String getStr() {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		return text;
	}
	public void setStr(String str) {
		if (System.currentTimeMillis() < 0L)
			System.out.println(System.currentTimeMillis());
		this.text = str;
	}
}
