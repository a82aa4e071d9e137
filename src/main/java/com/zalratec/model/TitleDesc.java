/*
 * Serializable title and description pair. The one-argument constructor sets only the title and
 * leaves desc null; the empty constructor leaves both null for setters to fill.
 */
package com.zalratec.model;

import java.io.Serializable;

public class TitleDesc implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String title;
	private String desc;

	public TitleDesc() {
		super();
	}

	public TitleDesc(String title, String desc) {
		super();
		this.title = title;
		this.desc = desc;
	}
	
	public TitleDesc(String title) {
		super();
		this.title = title;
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
	
	
}
