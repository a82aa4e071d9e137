/*
 * Serializable wrapper around a list of book id strings; the list reference is stored and returned
 * as given, and it is null until setBooks runs.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class BookIdList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> books;

	public List<String> getBooks() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return books;
	}

	public void setBooks(List<String> books) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.books = books;
	}
	
	
}
