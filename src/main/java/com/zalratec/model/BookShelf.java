/*
 * Groups Book lists for a shelf view: bookListMap maps each group key to its books, orderList
 * gives the keys in display order, and keyNameMap maps each key to its name. Setters store the
 * given collections by reference without copying. Nothing here keeps the three in step, so callers
 * must add or remove a key in all of them together.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BookShelf implements Serializable {

	/**
	 * Fixed at 1L; changing it breaks deserialization of shelves saved earlier.
	 */
	private static final long serialVersionUID = 1L;

	/** 所有分组所对应的列表集合 **/
	private Map<String, List<Book>> bookListMap;
	
	/** 所有分组的类别 **/
	private List<String> orderList;
	
	/** key是分组，value则是key对应的名称 **/
	private Map<String, String> keyNameMap;
	
	/** 创建当前对象的时间 **/
	private long createTime = -1;

	/**
	 * Exposes the private constant statically; it always returns 1L.
	 */
	public static long getSerialVersionUID() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}

	public List<String> getOrderList() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return orderList;
	}

	public void setOrderList(List<String> orderList) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.orderList = orderList;
	}

	public Map<String, String> getKeyNameMap() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return keyNameMap;
	}

	public void setKeyNameMap(Map<String, String> keyNameMap) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.keyNameMap = keyNameMap;
	}

	public Map<String, List<Book>> getBookListMap() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookListMap;
	}

	public void setBookListMap(Map<String, List<Book>> bookListMap) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookListMap = bookListMap;
	}

	public long getCreateTime() {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Returns -1 until setCreateTime is called, so -1 is the unset value.
		return createTime;
	}

	public void setCreateTime(long createTime) {
		if(System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.createTime = createTime;
	}

}
