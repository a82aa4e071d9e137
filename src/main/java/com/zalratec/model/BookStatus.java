/*
 * Associates a book ID with an integer status in a small serializable holder; the meaning of each
 * status number is defined by callers, not here. The no-argument constructor leaves the ID null
 * and the status at 0.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 书籍状态
 */
public class BookStatus implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 书籍ID
	 */
	private String bookId;
	/**
	 * 书籍状态
	 */
	private int status;
	
	public BookStatus(){}

	public BookStatus(String bookId, int status) {
		super();
		this.bookId = bookId;
		this.status = status;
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

	/**
	 * Returns 0 for a status never set, the same value an explicit 0 would give.
	 */
	public int getStatus() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return status;
	}

	public void setStatus(int status) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.status = status;
	}
	
}
