/*
 * Describes a navigation entry with a name plus either an image string and landing target, or a
 * local resource id. The two-argument constructor sets only the name and resId.
 */
package com.zalratec.model;

import java.io.Serializable;

public class NavItem implements Serializable{
	private static final long serialVersionUID = 1L;
	private String img;
	private LandTarget land;
	private String name;
	/**
	 * -1 marks that no local resource was given. The no-argument constructor and every setter
	 * except setResId leave it at -1, so readers can test for -1 before using a local resource.
	 */
	private int resId = -1;// 本地资源id
	
	public NavItem() {
		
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
	public NavItem(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}
	public int getResId() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return resId;
	}
	public void setResId(int resId) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.resId = resId;
	}
	
	

}
