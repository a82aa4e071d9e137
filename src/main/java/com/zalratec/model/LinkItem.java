/*
 * Serializable link entry with an id, URL, title and LandTarget, exposed only through plain
 * getters and setters. No field has a default, so any field left unset is null.
 */
package com.zalratec.model;

import java.io.Serializable;

public class LinkItem implements Serializable{

	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private String title;
	private LandTarget land;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LandTarget getLand() {
		return land;
	}

	public void setLand(LandTarget land) {
		this.land = land;
	}

}
