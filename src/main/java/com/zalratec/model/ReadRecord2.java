/*
 * Serializable record of one reading session: the book id, the read duration and the start time,
 * plus a tmpTotalTime value that neither constructor sets.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ReadRecord2 implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 图书Id
	 */
	private String bookId;
	/**
	 * 阅读时长
	 */
	private int readTime;
	/**
	 * 阅读开始时间
	 */
	private String startTime;
	
	private int tmpTotalTime;

	/**
	 * Static accessor returning the same 1L as the private serialVersionUID field.
	 */
	public static long getSerialVersionUID() {
		return 1L;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public int getReadTime() {
		return readTime;
	}

	public void setReadTime(int readTime) {
		this.readTime = readTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Fills the three session fields; tmpTotalTime stays 0 until its setter is called.
	 */
	public ReadRecord2(String bookId, int readTime, String startTime) {
		super();
		this.bookId = bookId;
		this.readTime = readTime;
		this.startTime = startTime;
	}

	/**
	 * Leaves the strings null and the ints 0, so callers must fill the fields through the setters.
	 */
	public ReadRecord2() {
		super();
	}

	public int getTmpTotalTime() {
		return tmpTotalTime;
	}

	public void setTmpTotalTime(int tmpTotalTime) {
		this.tmpTotalTime = tmpTotalTime;
	}
}
