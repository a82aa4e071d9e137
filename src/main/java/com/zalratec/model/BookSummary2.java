/*
 * Serializable list item that summarizes a book for display: id, description, title, cover URL, an
 * int count and a cartoon flag. It can be built empty and filled through setters, or filled in one
 * step by the five-argument constructor. That constructor sets everything except isCartoon, which
 * stays false until setCartoon is called.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

/**图书简介数据*/
public class BookSummary2 implements ListItem,Serializable {
	
	private static final long serialVersionUID = 1L;
	private String BookId;
	private String BookDesc;//简介
	private String BookTitle;//书名
	private String BookCoverURL;//封面
	/**
	 * Count is 0 when the no-argument constructor is used and only changes through the
	 * five-argument constructor or setCount.
	 */
	private int Count;
	/**
	 * Defaults to false; neither constructor takes a value for it.
	 */
	private boolean isCartoon;
	/**
	 * Leaves every String field null and Count at 0.
	 */
	public BookSummary2(){
		
	}
	/**
	 * Three of the arguments are Strings in the order id, description, title, so swapping
	 * description and title still compiles and silently stores them in the wrong fields.
	 */
	public BookSummary2(String bookId, String bookDesc, String bookTitle,
			String bookCoverURL, int count) {
		this.BookId = bookId;
		this.BookDesc = bookDesc;
		this.BookTitle = bookTitle;
		this.BookCoverURL = bookCoverURL;
		this.Count = count;
	}
	
	
	public String getBookId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookId;
	}
	public void setBookId(String bookId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookId = bookId;
	}
	public String getBookDesc() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookDesc;
	}
	public void setBookDesc(String bookDesc) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookDesc = bookDesc;
	}
	public String getBookTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookTitle;
	}
	public void setBookTitle(String bookTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookTitle = bookTitle;
	}
	public String getBookCoverURL() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return BookCoverURL;
	}
	public void setBookCoverURL(String bookCoverURL) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.BookCoverURL = bookCoverURL;
	}
	public int getCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return Count;
	}
	public void setCount(int count) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.Count = count;
	}
	public boolean isCartoon() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return isCartoon;
	}
	/**
	 * The parameter shadows the isCartoon field, so the this qualifier is what makes the
	 * assignment reach the field.
	 */
	public void setCartoon(boolean isCartoon) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.isCartoon = isCartoon;
	}
	

}
