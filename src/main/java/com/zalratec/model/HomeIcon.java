/*
 * Describes one icon entry: a display name, an image string, a landing target and two integer
 * placement values. It can be created empty and filled through the setters, or filled all at once
 * by the five-argument constructor.
 */
package com.zalratec.model;

import java.io.Serializable;

public class HomeIcon implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String img;
	private LandTarget land;
	/**
	 * Plain ints with no range check; the constructor and setters accept any value, including
	 * negatives.
	 */
	private int position;
	private int orientation;

	/**
	 * Leaves every field null or 0, for callers that fill the object through setters.
	 */
	public HomeIcon() {
	}

	/**
	 * The parameter order (img, land, name, position, orientation) differs from the field
	 * declaration order, so callers passing arguments by position must follow this signature;
	 * nothing is validated.
	 */
	public HomeIcon(String img, LandTarget land, String name, int position,
			int orientation) {
		this.img = img;
		this.land = land;
		this.name = name;
		this.position = position;
		this.orientation = orientation;
	}

	public String getName() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return name;
	}

	public void setName(String name) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.name = name;
	}

	public String getImg() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return img;
	}

	public void setImg(String img) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.img = img;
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

	public int getPosition() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return position;
	}

	public void setPosition(int position) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.position = position;
	}

	public int getOrientation() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return orientation;
	}

	public void setOrientation(int orientation) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.orientation = orientation;
	}

}
