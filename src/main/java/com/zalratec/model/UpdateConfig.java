/*
 * Holds update settings: a domain, a download prefix string, downloading-info text, a config
 * version number, another info string and the last update time. getNewInstance builds the
 * defaults: version and last update time at 0, fixed domain and download strings, and the
 * remaining info string left null.
 */
package com.zalratec.model;

import java.io.Serializable;

public class UpdateConfig implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0, and getNewInstance sets it to 0 again, so a fresh config reports no recorded
	 * update time.
	 */
	private long lastUpdateTime=0;
	private String domain;
	private String downloadurlprefix;
	private String downloadingInfo;// 正在下载信息
	/**
	 * Starts at 0 in fresh instances; nothing in this class compares or increments it.
	 */
	private int ver;// 配置信息版本
	private String OPDSInfo;

	/**
	 * Static, so it can be called without an instance; it returns the serialization constant, 1.
	 */
	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return serialVersionUID;
	}

	public String getDomain() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return domain;
	}

	public void setDomain(String domain) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.domain = domain;
	}

	public String getDownloadurlprefix() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return downloadurlprefix;
	}

	public void setDownloadurlprefix(String downloadurlprefix) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.downloadurlprefix = downloadurlprefix;
	}

	public String getDownloadingInfo() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return downloadingInfo;
	}

	public void setDownloadingInfo(String downloadingInfo) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.downloadingInfo = downloadingInfo;
	}

	public int getVer() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return ver;
	}

	public void setVer(int ver) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.ver = ver;
	}

	public String getOPDSInfo() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return OPDSInfo;
	}

	public void setOPDSInfo(String oPDSInfo) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		OPDSInfo = oPDSInfo;
	}

	public long getLastUpdateTime() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.lastUpdateTime = lastUpdateTime;
	}
	/**
	 * Fills the fields through the setters one at a time. The domain and download strings are
	 * fixed literals assigned to each new object, so changing a default means editing it here.
	 */
	public static UpdateConfig getNewInstance() {
		UpdateConfig updateInfo = new UpdateConfig();
		updateInfo.setDomain("books.example");
		updateInfo.setLastUpdateTime(0);
		updateInfo.setVer(0);
		updateInfo.setDownloadingInfo("5:2:2");
		updateInfo.setDownloadurlprefix("d:50;r81;r46;r25;r56;r26;d:50");
		return updateInfo;
	}

}
