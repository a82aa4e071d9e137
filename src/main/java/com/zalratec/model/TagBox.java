/*
 * Wraps a list of BookTag2 objects. The setter stores the given list reference and the getter
 * returns that same reference, so changes made through either are shared.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class TagBox implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<BookTag2> tags;
	public List<BookTag2> getTags() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return tags;
	}

	public void setTags(List<BookTag2> tags) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.tags = tags;
	}

}
