/*
 * Holds one page of book results: a list of BookItem2, an isEnd flag and an int pageSum, all
 * stored as given. It has no constructor, so a fresh instance has null books, false isEnd and 0
 * pageSum.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍列表 页 对象2
 * 
 */
public class BookListPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BookItem2> books;

	/**
	 * False by default, so a page is treated as not the last one until setEnd(true) is called.
	 */
	private boolean isEnd;

	private int pageSum;

	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<BookItem2> getBooks() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return books;
	}

	public void setBooks(List<BookItem2> books) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.books = books;
	}

	public boolean isEnd() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.isEnd = isEnd;
	}

	public int getPageSum() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return pageSum;
	}

	public void setPageSum(int pageSum) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.pageSum = pageSum;
	}

}
