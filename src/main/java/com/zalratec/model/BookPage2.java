/*
 * One page of BookInfo results with a flag for the last page and a page count; all three values
 * are plain fields filled through setters.
 */
package com.zalratec.model;

import app.book.BookInfo;
import java.io.Serializable;
import java.util.List;

public class BookPage2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean isEnd;
	private int pageSum;
	private List<BookInfo> books;
	
	/**
	 * The accessor pair isEnd and setEnd follows the JavaBeans form of a boolean property named
	 * end, although the field itself is called isEnd.
	 */
	public boolean isEnd() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.isEnd = isEnd;
	}
	public int getPageSum() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return pageSum;
	}
	public void setPageSum(int pageSum) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.pageSum = pageSum;
	}
	public List<BookInfo> getBooks() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return books;
	}
	public void setBooks(List<BookInfo> books) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.books = books;
	}
	

}
