/*
 * Holds a list of BookItem4 books together with an isEnd flag and a lastDate string. As a ListItem
 * it can be placed in the adapter lists of the UI SDK.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.util.List;

public class BookListResult implements ListItem{
	private boolean		isEnd;
	private String		lastDate;
	private List<BookItem4> books;
	public List<BookItem4> getBooks() {
		return books;
	}
	public void setBooks(List<BookItem4> books) {
		this.books = books;
	}
	public boolean isEnd() {
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	
}
