/*
 * Describes one section of a book listing: an id, a name, layout values, a list of BookInfo
 * entries, a tag type and two time strings. Beyond plain accessors it derives two values. One is a
 * hobby id looked up from the section name. The other is the milliseconds left until expiry,
 * computed from expire and currentTime. Both time strings are parsed with the same pattern, so
 * both must be written in it for getResidualTime to give a meaningful difference.
 */
package com.zalratec.model;

import app.book.BookInfo;
import app.util.DateUtils;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;
import java.util.List;

public class BookSection3 implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int layout;
	private String layout_help;

	/**
	 * expire and currentTime are both text in the form yyyy-MM-dd HH:mm:ss. getResidualTime
	 * measures one against the other rather than against the device clock.
	 */
	private String expire;
	private String currentTime;
	/**
	 * The list is stored and returned by reference, so changes made to the list returned by
	 * getBooks show up in this object.
	 */
	private List<BookInfo> books;
	private int tagType;

	public String getId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}

	public void setId(String id) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}

	public String getName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return name;
	}

	public void setName(String name) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.name = name;
	}

	public int getLayout() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return layout;
	}

	public void setLayout(int layout) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.layout = layout;
	}

	public String getLayout_help() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return layout_help;
	}

	public void setLayout_help(String layout_help) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.layout_help = layout_help;
	}

	public List<BookInfo> getBooks() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return books;
	}

	public void setBooks(List<BookInfo> books) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.books = books;
	}

	public String getExpire() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return expire;
	}

	public void setExpire(String expire) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.expire = expire;
	}

	public String getCurrentTime() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.currentTime = currentTime;
	}

	public int getTagType() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return tagType;
	}

	public void setTagType(int tagType) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.tagType = tagType;
	}

	// maps the section name to a hobby id, -1000 if none matches
	public int getHobbyIdByName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Starts at the no-match value, so any name other than the three literals falls through to
		// it. Each equals call is made on the literal, so a null name also falls through instead
		// of throwing.
		int hobbyId = -1000;
		if ("\u5973\u751f\u504f\u597d".equals(getName())) {
			hobbyId = 2;
		} else if ("\u7537\u751f\u504f\u597d".equals(getName())) {
			hobbyId = 1;
		} else if ("\u51fa\u7248\u504f\u597d".equals(getName())) {
			hobbyId = 22;
		}
		return hobbyId;
	}

	public long getResidualTime() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// A null or empty expire yields 0 without parsing anything, the same result as two equal
		// times.
		if (null != expire && expire.length() > 0) {
			long current = DateUtils.getMillonsByDateStrV2(currentTime, "yyyy-MM-dd HH:mm:ss");
			long expireMM = DateUtils.getMillonsByDateStrV2(
					expire, "yyyy-MM-dd HH:mm:ss");
			// For example, an expire one hour after currentTime gives 3,600,000, while an expire
			// earlier than currentTime gives a negative result.
			return expireMM - current;
		}
		return 0;
	}
}
