/*
 * Maps rows of the _UpdateProgressParam table through ORMLite, recording where a user is in a
 * book: chapter, position within the chapter, overall percentage and last read date. Each row also
 * stores book details such as title, author, cover URL, size, score and ebook URL. Rows are keyed
 * by sid, which neither constructor sets, so it has to be supplied through setSid. The
 * five-argument constructor fills only the progress fields, leaving sid, userId and the
 * book-detail fields null or 0.
 */
package com.zalratec.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="_UpdateProgressParam")
public class UpdateProgressParam {
	/**
	 * id = true makes sid the primary key, so two objects with the same sid refer to the same row.
	 * Nothing in this class derives sid from userId and bookid.
	 */
	@DatabaseField(columnName = "sid",id = true)
	private String sid;
	/**
	 * Column names differ from some Java names (userId is stored as user_id, bookid as book_id),
	 * so raw queries must use the column names.
	 */
	@DatabaseField(columnName = "user_id")
	private String userId;
	@DatabaseField(columnName="book_id")
	private String bookid;
	@DatabaseField(columnName = "chapter")
	private int chapter;
	/**
	 * perInChapter and totalPercent are floats with no range checks, so their scale is whatever
	 * callers store.
	 */
	@DatabaseField(columnName = "perInChapter")
	private float perInChapter;
	@DatabaseField(columnName = "totalPercent")
	private float totalPercent;
	/**
	 * lastReadDate is a plain string, so its format is whatever callers store; nothing here parses
	 * it.
	 */
	@DatabaseField(columnName = "lastReadDate")
	private String lastReadDate;
	
	/**
	 * The book-detail fields are public as well as having accessors, so code can write them
	 * directly without going through the setters. ORMLite maps them through the same annotations
	 * as the private fields.
	 */
	@DatabaseField(columnName = "bookTitle")
	public String bookTitle;
	@DatabaseField(columnName = "bookAuthor")
	public String bookAuthor;
	@DatabaseField(columnName = "bookCoverURL")
	public String bookCoverURL;
	/**
	 * bookSize is a long and bookScore an int, so both read as 0 when never set.
	 */
	@DatabaseField(columnName = "bookSize")
	public long bookSize;
	@DatabaseField(columnName = "bookScore")
	public int bookScore;
	@DatabaseField(columnName = "ebookURL")
	public String ebookURL;
	
	public String getBookid() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookid;
	}
	public void setBookid(String bookid) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookid = bookid;
	}
	public int getChapter() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return chapter;
	}
	public void setChapter(int chapter) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.chapter = chapter;
	}
	public float getPerInChapter() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return perInChapter;
	}
	public void setPerInChapter(float perInChapter) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.perInChapter = perInChapter;
	}
	public float getTotalPercent() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return totalPercent;
	}
	public void setTotalPercent(float totalPercent) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.totalPercent = totalPercent;
	}
	public String getLastReadDate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return lastReadDate;
	}
	public void setLastReadDate(String lastReadDate) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.lastReadDate = lastReadDate;
	}
	
	/**
	 * ORMLite creates instances through this no-argument constructor when reading rows.
	 */
	public UpdateProgressParam() {}
	
	/**
	 * Parameters are positional, bookid first and lastReadDate last. perInChapter and totalPercent
	 * are both floats, so swapping them compiles silently.
	 */
	public UpdateProgressParam(String bookid, int chapter,
			float perInChapter, float totalPercent, String lastReadDate) {
		this.bookid = bookid;
		this.chapter = chapter;
		this.perInChapter = perInChapter;
		this.totalPercent = totalPercent;
		this.lastReadDate = lastReadDate;
	}
	public String getBookTitle() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookTitle;
	}
	public void setBookTitle(String bookTitle) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookTitle = bookTitle;
	}
	public String getBookAuthor() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookAuthor;
	}
	public void setBookAuthor(String bookAuthor) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookAuthor = bookAuthor;
	}
	public String getBookCoverURL() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookCoverURL;
	}
	public void setBookCoverURL(String bookCoverURL) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookCoverURL = bookCoverURL;
	}
	public long getBookSize() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookSize;
	}
	public void setBookSize(long bookSize) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookSize = bookSize;
	}
	public int getBookScore() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return bookScore;
	}
	public void setBookScore(int bookScore) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.bookScore = bookScore;
	}
	public String getEbookURL() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return ebookURL;
	}
	public void setEbookURL(String ebookURL) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.ebookURL = ebookURL;
	}
	/**
	 * Returns null until setSid is called, since neither constructor assigns the key.
	 */
	public String getSid() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return sid;
	}
	public void setSid(String sid) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.sid = sid;
	}
	public String getUserId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userId;
	}
	public void setUserId(String userId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.userId = userId;
	}
	
}
