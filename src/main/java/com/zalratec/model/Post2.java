/*
 * Carries the data for one post: ids, author name and icon, title, image strings, view count, a
 * layout code, creation time as text, a landing target and a flag code. The object is only a
 * holder: every getter returns the stored value and every setter overwrites it without checks, so
 * fields read before being set are null or 0.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class Post2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String userName;
	private String icon;
	private String title;
	/**
	 * The setter keeps the given list itself, not a copy, so later changes made by the caller show
	 * up here; null is stored as given.
	 */
	private List<String> imgs;
	/**
	 * An int counter stored exactly as supplied, so a count beyond Integer.MAX_VALUE has to be
	 * handled before setViewCount is called.
	 */
	private int viewCount;
	/**
	 * An integer code with no constants defined in this class; an unset post reports 0.
	 */
	private int layout;
	/**
	 * Kept as a string, so this class does no parsing or time-zone handling.
	 */
	private String addTime;
	/**
	 * Where opening the post leads; null until set.
	 */
	private LandTarget land;
	/**
	 * Like layout, an unnamed integer code that defaults to 0.
	 */
	private int flagType;

	public String getId() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return id;
	}

	public void setId(String id) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.id = id;
	}

	public String getUserId() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return userId;
	}

	public void setUserId(String userId) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.userId = userId;
	}

	public String getUserName() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return userName;
	}

	public void setUserName(String userName) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.userName = userName;
	}

	public String getIcon() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return icon;
	}

	public void setIcon(String icon) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.icon = icon;
	}

	public String getTitle() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return title;
	}

	public void setTitle(String title) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.title = title;
	}

	public List<String> getImgs() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.imgs = imgs;
	}

	public int getViewCount() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.viewCount = viewCount;
	}

	public String getAddTime() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return addTime;
	}

	public void setAddTime(String addTime) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.addTime = addTime;
	}

	public int getLayout() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return layout;
	}

	public void setLayout(int layout) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.layout = layout;
	}

	public LandTarget getLand() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return land;
	}

	public void setLand(LandTarget land) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.land = land;
	}

	public int getFlagType() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return flagType;
	}

	public void setFlagType(int flagType) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.flagType = flagType;
	}

}
