/*
 * Pairs a title with a landing target for a pinned post entry; both start null and are only read
 * and written through their accessors.
 */
package com.zalratec.model;

import java.io.Serializable;

public class TopPost implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * Same type as the landing fields in HomeConfig, HomeIcon, NavItem and Post2.
	 */
	private LandTarget land;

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

}
