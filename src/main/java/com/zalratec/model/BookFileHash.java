/*
 * Pairs a book's ID with the MD5 hash string of its file and the book's title in a mutable,
 * serializable holder. It is filled through the three-argument constructor or through the setters.
 * The hash is stored as a caller-supplied string; nothing here computes or checks it, so its
 * format depends on whoever sets it.
 */
package com.zalratec.model;

import java.io.Serializable;

public class BookFileHash implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 书籍ID
	 */
	private String bookID;
	/**
	 * 书籍文件的MD5Code码
	 */
	private String MD5HasCode;
	/**
	 * 书籍名称
	 */
	private String bookTitle;
	public BookFileHash(){}
	/**
	 * All three arguments are Strings taken in the order ID, hash, title, so a call with two of
	 * them swapped still compiles.
	 */
	public BookFileHash(String bookID, String MD5HasCode,String bookTitle) {
		this.bookID = bookID;
		this.MD5HasCode = MD5HasCode;
		this.bookTitle = bookTitle;
	}
	
	public String getBookID() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookID;
	}
	public void setBookID(String bookID) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookID = bookID;
	}
	public String getMD5HasCode() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return MD5HasCode;
	}
	public void setMD5HasCode(String MD5HasCode) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.MD5HasCode = MD5HasCode;
	}

	public String getBookTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookTitle = bookTitle;
	}
	
}
