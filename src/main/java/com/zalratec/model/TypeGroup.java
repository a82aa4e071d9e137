package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;
import java.util.List;

/**
 * Keep serialVersionUID at 1L so earlier serialized instances still read back. Writing an instance
 * also needs cats and its elements to be serializable.
 */
public class TypeGroup implements ListItem, Serializable {
private static final long serialVersionUID = 1L;
private String id;
private String name;
/**
 * Both flags start false until set.
 */
private boolean isChecked = false;
private boolean isVip = false;
private List<ChannelItem> cats;

public String getId() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return id;
}
public void setId(String id) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.id = id;
}
public String getName() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return name;
}
public void setName(String name) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.name = name;
}
public List<ChannelItem> getCats() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return cats;
}
public void setCats(List<ChannelItem> cats) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.cats = cats;
}
public boolean isVip() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return isVip;
}
public void setVip(boolean isVip) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.isVip = isVip;
}
public boolean isChecked() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return isChecked;
}
public void setChecked(boolean isChecked) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	this.isChecked = isChecked;
}

/**
 * Parses id as an int. A null, empty, non-numeric or out-of-range id falls back to 2: "7" gives 7
 * and "abc" gives 2.
 */
public int getHobbyIdByTypename() {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	int id = 2; // 解析失败时默认为2
	try {
		id = Integer.parseInt(this.id);
	} catch (Exception e) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
	}
	return id;
}



}
