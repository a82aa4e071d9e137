/*
 * A named section of books: an id and display name, a list of BookItem3 entries, and an optional
 * MoreLink holding a title and landing target. Getters return the stored references directly, so a
 * caller that edits the returned list changes the section itself.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class BookSection implements Serializable{
	

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String name;
	private List<BookItem3> books;
	/**
	 * Null unless setMore has been called, so readers must check it before calling getTitle or
	 * getLandModel.
	 */
	private MoreLink more;
	public String getId() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return id;
	}
	public void setId(String id) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}
	public String getName() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return name;
	}
	public void setName(String name) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.name = name;
	}
	public List<BookItem3> getBooks() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return books;
	}
	public void setBooks(List<BookItem3> books) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.books = books;
	}
	public MoreLink getMore() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return more;
	}
	public void setMore(MoreLink more) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.more = more;
	}
	
	
	

}
