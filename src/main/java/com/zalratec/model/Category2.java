/*
 * Describes a category with an id, a name, a creation time, and an image given either as a remote
 * URL or as a local resource id. It can be used as a list item and serialized. Each
 * two-argument-plus-image constructor fills in only one of the two image sources.
 * getGenericImageUrl passes a stored URL through ImageUrlUtil, and getEmptyCategory builds a
 * placeholder instance.
 */
package com.zalratec.model;

import app.api.ImageUrlUtil;
import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class Category2  implements ListItem, Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 for the no-arg constructor; getEmptyCategory uses -1 instead.
	 */
	private int id = 0;
	private String name;
	private String imageUrl;
	private long createTime;
	private int imgResId;
	public Category2() {
		
	}
	
	
	/**
	 * Sets only the local resource id; imageUrl stays null, so getGenericImageUrl returns null for
	 * such categories.
	 */
	public Category2(int id, String name, int imgResId) {
		this.id = id;
		this.name = name;
		this.imgResId = imgResId;
	}
	
	/**
	 * Sets only the URL; imgResId stays 0.
	 */
	public Category2(int id, String name, String imageUrl) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
	}
	
	public int getId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}
	public void setId(int id) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}
	public String getName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return name;
	}
	public void setName(String name) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.name = name;
	}
	public String getImageUrl() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.imageUrl = imageUrl;
	}
	public long getCreateTime() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return createTime;
	}
	public void setCreateTime(long createTime) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.createTime = createTime;
	}
	
	public int getImgResId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return imgResId;
	}


	public void setImgResId(int imgResId) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.imgResId = imgResId;
	}

    public String getGenericImageUrl() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
    	// A null, empty or whitespace-only URL gives null without calling ImageUrlUtil. For
    	// example, "  " trims to length 0 and returns null.
    	if (this.imageUrl == null || this.imageUrl.trim().length() == 0) {
    		return null;
    	}
    	// The untrimmed URL is passed on, so any leading or trailing spaces reach the converter as
    	// stored.
    	return ImageUrlUtil.toGenericUrl(this.imageUrl);
    }
	
	
	/**
	 * Builds a placeholder with id -1 and an empty name, both image fields unset. Its id differs
	 * from the default 0 of a bare new Category2().
	 */
	public static Category2 getEmptyCategory() {
		Category2 category = new Category2();
		category.setId(-1);
		category.setName("");
		return category;
	}
}
