/*
 * Holds one page of BookHitRecord items, with a last-page flag and a user count, as a plain
 * Serializable holder. Nothing here computes the flag or the count from the list.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class ItemPage implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isEnd;

	/**
	 * Set on its own, so it need not match the number of items or of distinct users among them.
	 */
	private int userCount;

	/**
	 * The list is null until setItems is called, and getItems returns the stored reference itself.
	 */
	private List<BookHitRecord> items;

	public List<BookHitRecord> getItems() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return items;
	}

	public void setItems(List<BookHitRecord> items) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.items = items;
	}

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

	public int getUserCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return userCount;
	}

	public void setUserCount(int userCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.userCount = userCount;
	}

}
