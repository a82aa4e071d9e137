/*
 * Serializable wrapper around a list of BookGroup2; the package-private field is null until
 * setTags stores the given reference.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class TagList implements Serializable{
	private static final long serialVersionUID = 1L;
	List<BookGroup2> tags;

	public List<BookGroup2> getTags() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return tags;
	}

	public void setTags(List<BookGroup2> tags) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.tags = tags;
	}
}
