/*
 * Wraps a list of Post2 objects with an isEnd flag that defaults to false; the list reference is
 * stored as given, not copied.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class PostList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Post2> posts;
	/**
	 * The accessors are isEnd() and setEnd(), so under JavaBeans naming the property is called
	 * end.
	 */
	private boolean isEnd;

	public List<Post2> getPosts() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return posts;
	}

	public void setPosts(List<Post2> posts) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.posts = posts;
	}

	public boolean isEnd() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.isEnd = isEnd;
	}

}
