/*
 * Bundles a single comment with a list of replies, a list of praising user profiles and an isEnd
 * flag, so one object can be serialized or passed along as a unit. Each accessor simply stores or
 * returns the reference it was given.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class CommentDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private BookComment comment;
	/**
	 * The setters keep the caller's list objects, not copies, so changes made to those lists
	 * afterwards are visible here.
	 */
	private List<Reply2> replys;
	private List<UserProfile3> praises;
	/**
	 * Defaults to false; because the field is named isEnd, its accessors are isEnd() and setEnd(),
	 * so JavaBeans naming sees a property called end.
	 */
	private boolean isEnd;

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

	public BookComment getComment() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return comment;
	}

	public void setComment(BookComment comment) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.comment = comment;
	}

	public List<Reply2> getReplys() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return replys;
	}

	public void setReplys(List<Reply2> replys) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.replys = replys;
	}

	public List<UserProfile3> getPraises() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return praises;
	}

	public void setPraises(List<UserProfile3> praises) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.praises = praises;
	}

}
