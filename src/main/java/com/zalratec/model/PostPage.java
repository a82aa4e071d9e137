/*
 * Holds one page of Post objects and a last-page flag, and posts stays null until setPosts is
 * called, with getPosts returning the stored list itself.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class PostPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isEnd;

	private List<Post> posts;

	public boolean isEnd() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.isEnd = isEnd;
	}

	public List<Post> getPosts() {
		return posts;
	}

	public void setPosts(List<Post> posts) {
		this.posts = posts;
	}

}
