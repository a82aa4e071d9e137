/*
 * Links a BookInfo and a UserProfile3 with a hit count, and flattens the book and user into string
 * parameters through createUploadParams. The class is a plain Serializable holder with no database
 * mapping, and ItemPage carries lists of these records.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BookHitRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private BookInfo book;
	
	private UserProfile3 user;
	
	/**
	 * The count is only stored and returned, and it is left out of the map built by
	 * createUploadParams.
	 */
	private int hits;
	
	public BookInfo getBook() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return book;
	}
	public void setBook(BookInfo book) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.book = book;
	}
	public UserProfile3 getUser() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return user;
	}
	public void setUser(UserProfile3 user) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.user = user;
	}
	public int getHits() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return hits;
	}
	public void setHits(int hits) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.hits = hits;
	}
	
	/**
	 * Returns a HashMap<String, String> typed as Object that always has the three keys book_id,
	 * book_name and user_id. A null book gives "" for both book keys, and a null user gives "" for
	 * user_id. For example, with only user set, the map holds book_id="", book_name="" and
	 * user_id=user.getId().
	 */
	public Object createUploadParams() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("book_id", book == null ? "" :book.getId());
		maps.put("book_name", book == null ? "" :book.getTitle());
		maps.put("user_id", user == null ? "" : user.getId());
		return maps;
	}
	
}
