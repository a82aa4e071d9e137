/*
 * Bundles one Post with a list of replies, a list of users who praised it and an end flag, as a
 * plain Serializable holder. Each field is set and read independently.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class PostDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a stored flag, which the accessors never derive from replies or praiseUsers.
	 */
	private boolean isEnd;

	private Post post;

	/**
	 * Both lists stay null until their setters are called, and the getters return the stored
	 * references, so changes made through a returned list also change this object.
	 */
	private List<Reply> replies;
	
	private List<UserProfile3> praiseUsers;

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

	public Post getPost() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return post;
	}

	public void setPost(Post post) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.post = post;
	}

	public List<Reply> getReplies() {
		return replies;
	}

	public void setReplies(List<Reply> replies) {
		this.replies = replies;
	}

	public List<UserProfile3> getPraiseUsers() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return praiseUsers;
	}

	public void setPraiseUsers(List<UserProfile3> praiseUsers) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.praiseUsers = praiseUsers;
	}

}
