/*
 * Holds a float version number, a description string, an int type, a list of intro strings and a
 * url, as a serializable value object.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;



	/**
	 * version is stored as a float, so 1.10 and 1.1 become the same value once set.
	 */
	private float version;

	private String versionDesc;

	/**
	 * type is an int that nothing in this class interprets.
	 */
	private int type;

	private List<String> intro;

	private String url;

	public float getVersion() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return version;
	}

	public void setVersion(float version) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.version = version;
	}

	public String getVersionDesc() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.versionDesc = versionDesc;
	}

	public int getType() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return type;
	}

	public void setType(int type) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.type = type;
	}

	/**
	 * Returns the stored list itself, so changes made to the returned list affect this object. It
	 * is null if setIntro was never called.
	 */
	public List<String> getIntro() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return intro;
	}

	public void setIntro(List<String> intro) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.intro = intro;
	}

	public String getUrl() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return url;
	}

	public void setUrl(String url) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.url = url;
	}

}
