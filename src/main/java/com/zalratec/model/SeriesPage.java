/*
 * Serializable paging holder for series, where each entry is a BookList from app.book, with an end
 * flag and a page total set by the caller.
 */
package com.zalratec.model;

import app.book.BookList;
import java.io.Serializable;
import java.util.List;

/**
 * One page of BookList results. isEnd starts false, pageSum 0 and seriess null until their
 * setters run.
 */
public class SeriesPage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private boolean isEnd;
	private int pageSum;
	/**
	 * The single-type import of app.book.BookList shadows the BookList class declared in this same
	 * package, so this list holds app.book.BookList objects and not com.zalratec.model.BookList.
	 */
	private List<BookList> seriess;
	
	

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

	/**
	 * Returns the stored list itself, so changes made through it alter this page.
	 */
	public List<BookList> getSeriess() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return seriess;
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

	public void setSeriess(List<BookList> seriess) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.seriess = seriess;
	}

}
