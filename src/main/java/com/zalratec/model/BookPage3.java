/*
 * Holds one page of book listings and a list of tags, plus a flag marking whether this page is the
 * last. The setters store the given lists by reference and the getters return those same
 * references, so callers share them and both lists stay null until set.
 */
package com.zalratec.model;

import app.book.BookInfo;
import java.io.Serializable;
import java.util.List;

public class BookPage3 implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts false, so a page counts as not the last until setEnd(true) is called.
	 */
	private boolean isEnd = false;

	private List<BookInfo> books;
	private List<BookTag2> tags;

	public boolean isEnd() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.isEnd = isEnd;
	}
	public List<BookInfo> getBooks() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return books;
	}
	public void setBooks(List<BookInfo> books) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.books = books;
	}
	public List<BookTag2> getTags() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return tags;
	}
	public void setTags(List<BookTag2> tags) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.tags = tags;
	}
	
	
}
