/*
 * Wraps one row of a list: an int view type, a payload of type T, a TagSource, an optional string
 * map and an ItemCallback. Both constructors fix the view type, and setStat returns this so it can
 * be chained after construction. The string map is created only on the first put that passes the
 * empty checks, and get treats a missing map the same as a missing key.
 */
package com.zalratec.model;

import app.util.StringUtils;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListItem<T> implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Its value equals its own name, so it can serve as a key for put and get.
	 */
	public static final String KEY_SHOW_OR_HIDDEN_DISCOUNT_BOOK = "KEY_SHOW_OR_HIDDEN_DISCOUNT_BOOK";//是否显示降价书籍
	
	private int itemViewType;
	private T data;
	private TagSource stat;
	private Map<String,String> extraMap;
	
    private ItemCallback ccb;//回调对象
	
	public T getData() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return data;
	}
	
	public void setData(T data) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.data = data;
	}
	
	public int getItemViewType(){
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return itemViewType;
	}
	
	public void setItemViewType(int itemViewType){
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.itemViewType = itemViewType;
	}

	public static long getSerialVersionUID() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}
	
	/**
	 * Leaves data null until setData is called.
	 */
	public ListItem(int itemViewType) {
		this.itemViewType = itemViewType;
	}

	public ListItem(int itemViewType, T data) {
		this.itemViewType = itemViewType;
		this.data = data;
	}
	
	public TagSource getStat() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return stat;
	}

	/**
	 * Returns this for chaining, e.g. new ListItem<Book>(type, book).setStat(stat), while the
	 * other setters return void.
	 */
	public ListItem<T> setStat(TagSource stat) {
		this.stat = stat;
		return this;
	}

	/**
	 * 此扩展延迟加载 （仅需时加载）
	 * @param key
	 * @param val
	 */
	public void put(String key,String val){
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// An empty key or value is ignored rather than stored, so put cannot be used to clear an
		// existing entry.
		if(StringUtils.isEmptyV2(key)||StringUtils.isEmptyV2(val)){
			return;
		}
		if(extraMap == null){
			if(System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			extraMap = new HashMap<String, String>();
		}
		// A repeated key overwrites the earlier value.
		extraMap.put(key, val);
	}
	
	public String get(String key){
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		if(StringUtils.isEmptyV2(key)){
			return null;
		}
		// A null result means the key is empty, no put has succeeded yet, or the key was never
		// stored; callers cannot tell these cases apart.
		if(extraMap==null||extraMap.size()==0){
			return null;
		}
		return extraMap.get(key);
	}

	public ItemCallback getCcb() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ccb;
	}

	public void setCcb(ItemCallback ccb) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.ccb = ccb;
	}
	
	/**
	 * Stored through setCcb; ListItem never calls either method itself.
	 */
	public interface ItemCallback{
		/**
		 * 回调
		 * @param book 书籍对象
		 * @param pos 位置
		 * @param id  回调ID
		 * @param stat 统计来源
		 */
		public void callback(Book book,int pos,int id,TagSource stat);
		
		/**
		 * 点击开始阅读 回调选项 
		 * @param book 书籍对象
		 */
		public boolean onReadBtnClick(TagSource stat,Book book,int state, Object ret);
	}
}
