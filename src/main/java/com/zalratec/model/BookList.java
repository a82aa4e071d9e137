/*
 * Serializable ListItem wrapper holding a list of BookInfo objects, so a group of books can travel
 * as one list entry.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import app.book.BookInfo;
import java.io.Serializable;
import java.util.List;

public class BookList implements ListItem,Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<BookInfo> bookItemList;
	
	public BookList(){}
	
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getBookItemList.
	 */
	public BookList(List<BookInfo> bookItemList){
		this.bookItemList=bookItemList;
	}

	public List<BookInfo> getBookItemList() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookItemList;
	}

	public void setBookItemList(List<BookInfo> bookItemList) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookItemList = bookItemList;
	}

}
