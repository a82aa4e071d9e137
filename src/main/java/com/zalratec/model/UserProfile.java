/*
 * Gathers a user's profile into one Serializable object: a UserProfile3 record, three int
 * counters, a VIP flag, lists of BookInfo and Comment objects, and a friend status code. Each
 * setter stores the value it is given, lists by reference, and each getter returns it unchanged.
 * Writing the object with Java serialization also writes the nested user, books and comments, so
 * those objects must be serializable too.
 */
package com.zalratec.model;

import app.book.BookInfo;
import java.io.Serializable;
import java.util.List;

public class UserProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserProfile3 user;
	/**
	 * readTimes, readBooks and praises start at 0 and accept any int, with no range or sign check
	 * in their setters.
	 */
	private int readTimes;
	private int readBooks;
	private int praises;
	/**
	 * False until setIsvip is called; the getter is named isvip to match.
	 */
	private boolean isvip;
	/**
	 * books and storeBooks are separate lists of the same type; setting one does not touch the
	 * other, and each stays null until its setter runs.
	 */
	private List<BookInfo> books;
	private List<Comment> comments;
	private List<BookInfo> storeBooks;
	/**
	 * Starts at -1 rather than 0, so a profile whose status was never set reads -1 from
	 * getFriendStatus, unlike the counters above, which read 0.
	 */
	private int friendStatus = -1;

	public UserProfile3 getUser() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return user;
	}

	public void setUser(UserProfile3 user) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.user = user;
	}

	public int getReadTimes() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return readTimes;
	}

	public void setReadTimes(int readTimes) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.readTimes = readTimes;
	}

	public int getReadBooks() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return readBooks;
	}

	public void setReadBooks(int readBooks) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.readBooks = readBooks;
	}

	public int getPraises() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return praises;
	}

	public void setPraises(int praises) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.praises = praises;
	}

	public boolean isvip() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return isvip;
	}

	public void setIsvip(boolean isvip) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.isvip = isvip;
	}

	public List<BookInfo> getBooks() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return books;
	}

	/**
	 * Keeps the caller's list itself, so adding to that list afterwards also changes what getBooks
	 * returns.
	 */
	public void setBooks(List<BookInfo> books) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.books = books;
	}

	public List<Comment> getComments() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return comments;
	}

	/**
	 * Like setBooks, this stores the reference; passing null makes getComments return null.
	 */
	public void setComments(List<Comment> comments) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.comments = comments;
	}

	public List<BookInfo> getStoreBooks() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return storeBooks;
	}

	public void setStoreBooks(List<BookInfo> storeBooks) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.storeBooks = storeBooks;
	}

	public int getFriendStatus() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return friendStatus;
	}

	/**
	 * Accepts any int and rejects no value; once changed, the field returns to -1 only if -1 is
	 * passed here explicitly.
	 */
	public void setFriendStatus(int friendStatus) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.friendStatus = friendStatus;
	}

}
