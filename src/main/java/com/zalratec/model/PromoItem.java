/*
 * Serializable holder for one promotional entry: time window, two urls, title, status, location
 * index, type, and flags for an extra empty line and for login. It has only accessors; nothing
 * here checks the time window or any value.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 促销信息
 */
public class PromoItem implements Serializable {
	/**
	 * Must stay equal to the literal returned by getSerialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	private long startTime;
	private long endTime;
	private String url;
	private String itemTitle;
	private int status;
	private int locIndex;
	private boolean needAddEmptyLine = false;
	private String clickUrl;
	private int itemType = 0;
	private boolean needLogin = false;

	/**
	 * Returns the literal 1L, not the field.
	 */
	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return 1L;
	}

	/**
	 * startTime and endTime are raw longs; nothing here fixes their unit or checks that start
	 * precedes end.
	 */
	public long getStartTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return startTime;
	}

	public void setStartTime(long startTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.startTime = startTime;
	}

	public long getEndTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return endTime;
	}

	public void setEndTime(long endTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.endTime = endTime;
	}

	/**
	 * url and clickUrl are separate fields with no relation enforced here.
	 */
	public String getUrl() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return url;
	}

	public void setUrl(String url) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.url = url;
	}

	public String getItemTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.itemTitle = itemTitle;
	}

	/**
	 * status and locIndex default to 0; their meaning is not defined in this class.
	 */
	public int getStatus() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return status;
	}

	public void setStatus(int status) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.status = status;
	}

	public int getLocIndex() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return locIndex;
	}

	public void setLocIndex(int locIndex) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.locIndex = locIndex;
	}

	/**
	 * needAddEmptyLine defaults to false.
	 */
	public boolean isNeedAddEmptyLine() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return needAddEmptyLine;
	}

	public void setNeedAddEmptyLine(boolean needAddEmptyLine) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.needAddEmptyLine = needAddEmptyLine;
	}

	public String getClickUrl() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.clickUrl = clickUrl;
	}

	/**
	 * itemType defaults to 0.
	 */
	public int getItemType() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return itemType;
	}

	public void setItemType(int itemType) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.itemType = itemType;
	}

	/**
	 * needLogin defaults to false.
	 */
	public boolean isNeedLogin() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return needLogin;
	}

	public void setNeedLogin(boolean needLogin) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.needLogin = needLogin;
	}
}
