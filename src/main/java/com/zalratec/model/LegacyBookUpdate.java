/*
 * Holds a book's update state in numeric form: the book id, two update times as long values and
 * the last known chapter count. BookUpdateInfo.toOldModel fills it and writes 0 for either time
 * whose source string is empty.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 老的
 */
public class LegacyBookUpdate implements Serializable{
	private static final long serialVersionUID = 1L;
	private String bookId;
	/**
	 * Both dates hold the value DateUtils.getMillonsByDateStrV2 returned in toOldModel, or 0 when
	 * the time string was empty. A value of 0 can therefore mean that no time was supplied.
	 */
	private long lastUpdateDate;
	private long chapterUpdateDate;
	/**
	 * lastChapterCount is copied from chapterCount in BookUpdateInfo.toOldModel.
	 */
	private int lastChapterCount;

	public static long getSerialVersionUID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return serialVersionUID;
	}

	public String getBookId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookId;
	}

	public void setBookId(String bookId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookId = bookId;
	}

	public long getLastUpdateDate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return lastUpdateDate;
	}

	public void setLastUpdateDate(long lastUpdateDate) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.lastUpdateDate = lastUpdateDate;
	}

	public long getChapterUpdateDate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return chapterUpdateDate;
	}

	public void setChapterUpdateDate(long chapterUpdateDate) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapterUpdateDate = chapterUpdateDate;
	}

	public int getLastChapterCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return lastChapterCount;
	}

	public void setLastChapterCount(int lastChapterCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.lastChapterCount = lastChapterCount;
	}
}
