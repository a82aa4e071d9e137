/*
 * Serializable bundle of what a share action needs: title, link, description, icon, target
 * platforms and the share panel's title. Every field is a plain String with no default or check,
 * so unset fields stay null.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ShareInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String title;
	private String url;
	private String description;
	private String icon;
	/**
	 * Platforms are held as a single String, and nothing in this class splits or validates it.
	 */
	private String platforms;
	private String panelTitle;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPlatforms() {
		return platforms;
	}
	public void setPlatforms(String platforms) {
		this.platforms = platforms;
	}
	public String getPanelTitle() {
		return panelTitle;
	}
	public void setPanelTitle(String panelTitle) {
		this.panelTitle = panelTitle;
	}
	
	
	
}
