/*
 * Holds one page of BookInfo results, with a flag for the last page and a book count, as a plain
 * Serializable holder. No code links the three fields.
 */
package com.zalratec.model;

import app.book.BookInfo;

import java.io.Serializable;
import java.util.List;

public class BookPage implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Its accessors are isEnd() and setEnd(), the bean naming for a boolean property named end.
	 */
	private boolean isEnd;

	/**
	 * The count is set on its own and is never computed from books, so it need not equal
	 * books.size() and it starts at 0.
	 */
	private int bookCount = 0;

	/**
	 * The list stays null until setBooks is called, and getBooks returns the stored reference
	 * itself rather than a copy.
	 */
	private List<BookInfo> books;

	public boolean isEnd() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.isEnd = isEnd;
	}

	public List<BookInfo> getBooks() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return books;
	}

	public void setBooks(List<BookInfo> books) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.books = books;
	}

	public int getBookCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookCount;
	}

	public void setBookCount(int bookCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookCount = bookCount;
	}

}
