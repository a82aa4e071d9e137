/*
 * One page of replies, holding the reply list and a flag that says whether the last page has been
 * reached.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class ReplyPage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Gson and Java serialization work on the field name isEnd, while the accessors are isEnd()
	 * and setEnd().
	 */
	private boolean isEnd;// 是否已经到底了
	private List<BookComment> replies;// 评论的特性版本

	public boolean isEnd() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.isEnd = isEnd;
	}

	public List<BookComment> getReplies() {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		return replies;
	}

	public void setReplies(List<BookComment> replies) {
		if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
		this.replies = replies;
	}

}
