/*
 * Serializable page of BookItem3 entries together with an isEnd flag. The flag's getter is named
 * isEnd and its setter setEnd.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 */
public class BookPage4 implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isEnd;
	private List<BookItem3> books;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public List<BookItem3> getBooks() {
		return books;
	}

	public void setBooks(List<BookItem3> books) {
		this.books = books;
	}

}
