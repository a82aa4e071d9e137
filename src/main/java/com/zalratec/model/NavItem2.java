/*
 * Serializable navigation tab entry: label, target page, icon URLs for the normal and selected
 * states, an open type and an enable flag. getPageUrl resolves relative page paths against the API
 * base URL. The save-path methods turn each icon URL into a file name under the config directory,
 * keyed by the URL's MD5. getDefault builds a ready-made tab.
 */
package com.zalratec.model;

import app.api.ImageUrlUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import com.app.util.PathUtil;
import java.io.Serializable;

public class NavItem2 implements Serializable{

	private static final long serialVersionUID = 1L;
	private String itemText;
	private String pageUrl;
	private String itemNormalUrl;
	private String itemSelectUrl;
	private int openType;

	/**
	 * Starts at 1, so a tab built without calling setEnable reads as 1.
	 */
	private int enable = 1;

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public String getPageUrl() {
		if(StringUtils.isEmptyV2(this.pageUrl)){
			return "";
		}
		String url = this.pageUrl.trim().toLowerCase();
		// 相对地址补全为完整地址
		if(!url.startsWith("http://")
		&&!url.startsWith("https://")){
			url = ImageUrlUtil.getBaseUrl()+this.pageUrl;
			return url;
		}
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getItemSelectUrl() {
		return itemSelectUrl;
	}

	public void setItemSelectUrl(String itemSelectUrl) {
		this.itemSelectUrl = itemSelectUrl;
	}

	public String getItemNormalUrl() {
		return itemNormalUrl;
	}

	public void setItemNormalUrl(String itemNormalUrl) {
		this.itemNormalUrl = itemNormalUrl;
	}

	public String getSavePathByNoramlUrl() {
		if (StringUtils.isEmptyV2(itemNormalUrl)) {
			return null;
		}
		// Both save paths use the same "fg_sc_" prefix and hashing, so identical normal and
		// selected URLs resolve to one file.
		return PathUtil.getConfDir()
		+ "fg_sc_" + Md5Util.toMd5(itemNormalUrl) + "jpgx";
		
	}
	
	public String getSavePathBySelectedUrl() {
		if (StringUtils.isEmptyV2(itemSelectUrl)) {
			return null;
		}
		return PathUtil.getConfDir()
		+ "fg_sc_" + Md5Util.toMd5(itemSelectUrl)
		+ "jpgx";
	}

	public static NavItem2 getDefault(){
		NavItem2 defaultNavItem = new NavItem2();
		defaultNavItem.setEnable(1);
		defaultNavItem.setItemText("社交");
		defaultNavItem.setItemNormalUrl("");
		defaultNavItem.setItemSelectUrl("");
		defaultNavItem.setPageUrl("https://m.reader.example/client/new-community/37a9dd4643e6602b98a96800cabf3df3/home");
		defaultNavItem.setOpenType(2);
		return defaultNavItem;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}
}
