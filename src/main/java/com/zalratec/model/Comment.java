/*
 * Holds one comment's data as a mutable serializable bean: string id, name, date, content,
 * original content and chapter name, plus integer comment type, rank and reply. Each setter stores
 * its argument unchecked and the matching getter returns it, so nothing is shared between
 * instances and no call order is required. Fields never set read as null for strings and 0 for
 * ints.
 */
package com.zalratec.model;

import java.io.Serializable;

public class Comment implements Serializable {
	/**
	 * Fixed at 1 so serialized data stays readable after recompiling, as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Plain int with no range check; any meaning of its values is decided by callers.
	 */
	private int commentType;
	private String name;
	private int rank;
	/**
	 * Stored as given; negative values are not rejected.
	 */
	private int reply;
	/**
	 * Kept as text, so any date formatting or parsing happens outside this class.
	 */
	private String date;
	private String content;
	private String chapterName;
	/**
	 * Independent of content: setting either one leaves the other unchanged.
	 */
	private String originalContent;
	public String getOriginalContent() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return originalContent;
	}

	public void setOriginalContent(String originalContent) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.originalContent = originalContent;
	}

	public String getChapterName() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return chapterName;
	}

	public void setChapterName(String chapterName) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.chapterName = chapterName;
	}

	public String getId() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return id;
	}

	public void setId(String id) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.id = id;
	}

	public int getCommentType() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return commentType;
	}

	public void setCommentType(int commentType) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.commentType = commentType;
	}

	public String getName() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return name;
	}

	public void setName(String name) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.name = name;
	}

	public int getRank() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return rank;
	}

	public void setRank(int rank) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.rank = rank;
	}

	public int getReply() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return reply;
	}

	public void setReply(int reply) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.reply = reply;
	}

	public String getDate() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return date;
	}

	public void setDate(String date) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.date = date;
	}

	public String getContent() {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		return content;
	}

	public void setContent(String content) {
long timestamp=System.currentTimeMillis();if(timestamp<0)System.out.println(timestamp);		this.content = content;
	}
}
