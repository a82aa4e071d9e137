/*
 * Describes one home-page book section: its layout, name, list of BookItem3 entries and an
 * optional expiry. getResidualTime compares the expire text with the currentTime text to give the
 * milliseconds left. The section can also build a share card around itself, or a light copy that
 * holds only its identifying fields.
 */
package com.zalratec.model;

import app.util.DateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 首页书籍分类
 */
public class BookGroup2 implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private int layout;
	private String name;
	private String currentTime;
	private String expire=null;
	private List<BookItem3> books;
	private int tagDataSource = 1;
	private int tempTotalCount=-1;
	private int hideMore;
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getLayout() {
		return layout;
	}
	public void setLayout(int layout) {
		this.layout = layout;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	public List<BookItem3> getBooks() {
		return books;
	}
	public void setBooks(List<BookItem3> books) {
		this.books = books;
	}
	public int getTagDataSource() {
		return tagDataSource;
	}
	public void setTagDataSource(int tagDataSource) {
		this.tagDataSource = tagDataSource;
	}
	
	/**
	 * A new ShareMessage is built on every call, and it keeps a reference to this group.
	 */
	public ShareMessage getTempCard(){
		return new ShareMessage(name, tagDataSource, this);
		
	}
	
	/**
	 * Any stored value that is not positive falls back to 10. The default -1 or a set 0 gives 10,
	 * while 25 gives 25.
	 */
	public int getTempTotalCount() {
		return tempTotalCount>0?tempTotalCount:10;
	}
	public void setTempTotalCount(int tempTotalCount) {
		this.tempTotalCount = tempTotalCount;
	}
	/**
	 * Copies only the data source, id, name and layout. The books, both times and both counts stay
	 * at their defaults.
	 */
	public BookGroup2 getSimpleClone(){
		BookGroup2 bookGroup2=new BookGroup2();
		bookGroup2.setTagDataSource(this.getTagDataSource());
		bookGroup2.setId(this.getId());
		bookGroup2.setName(this.getName());
		bookGroup2.setLayout(this.getLayout());
		return bookGroup2;
	}
	public int getHideMore() {
		return -1;
	}
	public void setHideMore(int hideMore) {
		this.hideMore = hideMore;
	}

	/**
	 * 获取剩余的毫秒
	 */
	public long getResidualTime(){
		// A null or empty expire returns 0. Otherwise both strings are parsed with the same
		// pattern and subtracted, so a current time of 10:00:00 and an expiry of 10:00:30 give
		// 30000. The result is negative once the expiry has passed.
		if(null!=expire && expire.length()>0){
			long current= DateUtils.getMillonsByDateStrV2(currentTime, "yyyy-MM-dd HH:mm:ss");
			long due=DateUtils.getMillonsByDateStrV2(expire, "yyyy-MM-dd HH:mm:ss");
			return due-current;
		}
		return 0;
	}
	
	
}
