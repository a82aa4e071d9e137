/*
 * Holds a book id, a chapter index, a channel string and a hobby id as one Serializable record;
 * each setter replaces its field and each getter returns it unchanged.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ReadingRecord2 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bookId;
	/**
	 * Starts at -1 instead of the int default 0, so a record whose index was never set can be told
	 * apart from one at index 0; for example, a fresh record returns -1 from getChapterIndex until
	 * setChapterIndex(0) is called.
	 */
	private int chapterIndex=-1;
	private String channel;
	/**
	 * Left at the int default 0 until setHobbyId runs, unlike chapterIndex, which starts at -1.
	 */
	private int hobbyId;

	public String getBookId() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return bookId;
	}

	public void setBookId(String bookId) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.bookId = bookId;
	}

	public int getChapterIndex() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return chapterIndex;
	}

	/**
	 * Stores any int, including negative values other than -1, with no range check.
	 */
	public void setChapterIndex(int chapterIndex) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.chapterIndex = chapterIndex;
	}

	public String getChannel() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return channel;
	}

	public void setChannel(String channel) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.channel = channel;
	}

	public int getHobbyId() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return hobbyId;
	}

	public void setHobbyId(int hobbyId) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.hobbyId = hobbyId;
	}

}
