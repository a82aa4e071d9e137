/*
 * Holds a patch version, a URL and an app version, all set together by the sole constructor. There
 * is no no-argument constructor, so each instance needs all three values.
 */
package com.zalratec.model;

public class PatchInfo {
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private int patchVer;
	private String url;
	private int appVer;

	public PatchInfo(int patchVer, String url, int appVer) {
		this.patchVer = patchVer;
		this.url = url;
		this.appVer = appVer;
	}

	public int getAppVer() {
		return appVer;
	}

	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}

	public int getPatchVer() {
		return patchVer;
	}

	public void setPatchVer(int patchVer) {
		this.patchVer = patchVer;
	}
}
