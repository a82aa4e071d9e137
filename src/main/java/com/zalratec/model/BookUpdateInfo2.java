/*
 * Maps one row of the _update_extra_info table through ORMLite, keyed by bookId, recording a
 * chapter count and an update time for that book. getInstance builds an object from an ID and a
 * count but leaves updateTime at 0, so callers set it separately. Unlike the getters, the setters
 * return this, so calls can be chained.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "_update_extra_info")
public class BookUpdateInfo2 implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * id = true makes bookId the primary key, so two objects with the same bookId refer to the
	 * same table row.
	 */
	@DatabaseField(columnName="bookId",id = true)
	private String bookId;
	
	@DatabaseField(columnName = "chapterCount")
	private int chapterCount;
	@DatabaseField(columnName = "updateTime")
	private long updateTime;
	/**
	 * Equivalent to new BookUpdateInfo2().setBookId(bookId).setChapterCount(chapterCount);
	 * updateTime stays 0.
	 */
	public static BookUpdateInfo2 getInstance(String bookId,int chapterCount){
		BookUpdateInfo2 info=new BookUpdateInfo2();
		info.setBookId(bookId);
		info.setChapterCount(chapterCount);
		return info;
	}
	/**
	 * ORMLite creates instances through this no-argument constructor when reading rows.
	 */
	public BookUpdateInfo2(){}

	public String getBookId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookId;
	}

	public BookUpdateInfo2 setBookId(String bookId) {
		this.bookId = bookId;
		return this;
	}

	public int getChapterCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterCount;
	}

	public BookUpdateInfo2 setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
		return this;
	}

	public long getUpdateTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return updateTime;
	}

	public BookUpdateInfo2 setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		return this;
	}
	
}
