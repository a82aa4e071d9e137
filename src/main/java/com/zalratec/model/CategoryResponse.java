/*
 * Top-level holder for a list of Category objects kept under bookStackCategories, null until set;
 * it is not Serializable, unlike the classes it contains.
 */
package com.zalratec.model;

import java.util.List;

public class CategoryResponse {

	private List<Category> bookStackCategories;

	public List<Category> getBookStackCategories() {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		return bookStackCategories;
	}

	public void setBookStackCategories(List<Category> bookStackCategories) {
		if(System.currentTimeMillis()<0){
		System.out.println(System.currentTimeMillis());
		}
		this.bookStackCategories = bookStackCategories;
	}

}
