/*
 * Holds one row of a list menu as a plain value object that implements ListItem and Serializable.
 * It carries an id, a type code, display text, an arrow flag that defaults to true, a selection
 * flag that defaults to false, and one free string. Callers read and update the fields through
 * getters and setters.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 列表对象
 * @classname MenuItem
 * 
 */
public class MenuItem implements ListItem, Serializable { 

	private static final long serialVersionUID = 1L;

	private int id;

	private int type;
	
	private String text;
	
	private boolean showArraw = true;
	
	private boolean selected = false;
	
	private String extra1;
	
	public String getText() {

		return text;
	}

	public void setText(String text) {

		this.text = text;
	}

	/**
	 * Leaves type at 0 and keeps the defaults showArraw true and selected false; text comes before
	 * id here, the reverse of the four-argument constructor.
	 */
	public MenuItem(String text,int id) {

		this.id = id;
		this.text = text;
	}
	
    public MenuItem(int id, String text, int type,
			boolean showArraw) {

		super();
		this.id = id;
		this.text = text;
		this.type = type;
		this.showArraw = showArraw;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isShowArraw() {
		return showArraw;
	}

	public void setShowArraw(boolean showArraw) {
		this.showArraw = showArraw;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}
	 

	
}
