/*
 * One page of book reviews plus an isEnd flag telling whether more pages remain; it is
 * Serializable and holds no logic.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论分页对象
 */
public class CommentPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isEnd;
	private List<BookComment> comments;

	/**
	 * false until set, so a fresh page reads as not the last one.
	 */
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

	/**
	 * Returns the same list reference that was set, or null before setComments, so callers that
	 * modify it change this page.
	 */
	public List<BookComment> getComments() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return comments;
	}

	public void setComments(List<BookComment> comments) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.comments = comments;
	}

}
