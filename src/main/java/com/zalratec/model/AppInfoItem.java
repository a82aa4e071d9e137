/*
 * A serializable value object for one app entry. It holds two name strings, an integer size, an
 * image string, a link string and a flag for drawing a divider. The accessors only read and write
 * the fields, and nothing is validated or derived.
 */
package com.zalratec.model;

import java.io.Serializable;

public class AppInfoItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The four-argument constructor fills this name, but nameIos is set only through its own
	 * setter.
	 */
	private String nameCN;
	private String nameIos;
	/**
	 * The size is stored as given; no unit or range is enforced here.
	 */
	private int size;
	private String img;
	private String url;
	/**
	 * This initializer runs before either constructor, so a new item shows its divider until
	 * setShowDivider(false) is called.
	 */
	private boolean showDivider = true;

	/**
	 * Leaves every string null, size at 0 and showDivider at true.
	 */
	public AppInfoItem() {
	}

	/**
	 * nameIos is not a parameter, so it stays null after this constructor.
	 */
	public AppInfoItem(String nameCN, int size, String img, String url) {
		this.nameCN = nameCN;
		this.size = size;
		this.img = img;
		this.url = url;
	}

	public String getNameCN() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return nameCN;
	}

	public void setNameCN(String nameCN) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.nameCN = nameCN;
	}

	public int getSize() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return size;
	}

	public void setSize(int size) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.size = size;
	}

	public String getImg() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return img;
	}

	public void setImg(String img) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.img = img;
	}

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

	public String getNameIos() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return nameIos;
	}

	public void setNameIos(String nameIos) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.nameIos = nameIos;
	}

	public boolean isShowDivider() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.showDivider = showDivider;
	}
}
