/*
 * One book category: an id, a name, a Banner of ChannelCard items with an int type, and a list of
 * ChannelItem sub-entries. Besides accessors, getHobbyIdByTypename turns the string id into an
 * int, with 2 as the fallback.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;
import java.util.List;

public class Category implements ListItem, Serializable {
	private String id;
	private String name;
	private Banner banner;
	private List<ChannelItem> cats;
	
	public String getId() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return id;
	}
	public void setId(String id) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}
	public String getName() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return name;
	}
	public void setName(String name) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.name = name;
	}
	public Banner getBanner() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return banner;
	}
	public void setBanner(Banner banner) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.banner = banner;
	}
	public List<ChannelItem> getCats() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return cats;
	}
	public void setCats(List<ChannelItem> cats) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.cats = cats;
	}

	// falls back to 2 when the id is not numeric
	public int getHobbyIdByTypename() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		// 2 is returned whenever parseInt throws, which includes a null id and a number beyond int
		// range; for example id "12" gives 12, "-3" gives -3, null gives 2 and "3000000000" gives
		// 2.
		int result = 2;
		try {
			result = Integer.parseInt(id);
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
			}
		}
		return result;
	}

	/**
	 * Static nested class, so a Banner is created and serialized without an outer Category
	 * instance.
	 */
	public static class Banner implements Serializable {
		private int type;
		
		private List<ChannelCard> items;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public List<ChannelCard> getItems() {
			return items;
		}

		public void setItems(List<ChannelCard> items) {
			this.items = items;
		}
	}
}
