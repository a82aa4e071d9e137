/*
 * One page of tag data: a list of BookSection objects under bookTags, a list of BookTag
 * recommendations, and an end-of-list flag.
 */
package com.zalratec.model;

import app.ad.BookTag;
import java.io.Serializable;
import java.util.List;

public class TagPage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Typed as BookSection, so each entry carries its own id, name, book list and optional
	 * MoreLink rather than a single tag.
	 */
	private List<BookSection> bookTags;
	private List<BookTag> bookRecommendTags;
	/**
	 * False until setEnd is called; the accessors isEnd and setEnd map to a JavaBeans property
	 * named end.
	 */
	private boolean isEnd;
	public List<BookSection> getBookTags() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookTags;
	}
	public void setBookTags(List<BookSection> bookTags) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookTags = bookTags;
	}
	public List<BookTag> getBookRecommendTags() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookRecommendTags;
	}
	public void setBookRecommendTags(List<BookTag> bookRecommendTags) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookRecommendTags = bookRecommendTags;
	}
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
	
	

}
