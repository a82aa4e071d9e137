/*
 * Groups a user's sign-in state into one Serializable object: a hasSignLuckDraw flag, a signToday
 * flag, today's date string, a prize name and the list of SignDay entries. Callers fill it either
 * through the two-argument constructor, which sets the draw flag and the list, or field by field
 * through setters. Each getter returns the stored value as is.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class SignInStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean hasSignLuckDraw;

	/**
	 * Starts false under both constructors, since neither one sets it; only setSignToday changes
	 * it.
	 */
	private boolean signToday = false;

	private String todayDate;

	private String prizeName;

	/**
	 * Stored by reference: the constructor and setSignDetails keep the caller's list, so later
	 * changes to it show through getSignDetails. The no-argument constructor leaves it null.
	 */
	private List<SignDay> signDetails;

	/**
	 * Leaves every field at its default: both flags false, and the strings and the list null.
	 */
	public SignInStatus() {
		super();
	}

	/**
	 * todayDate, prizeName and signToday are not set here and keep their defaults of null, null
	 * and false.
	 */
	public SignInStatus(boolean hasSignLuckDraw, List<SignDay> signDetails) {
		super();
		this.hasSignLuckDraw = hasSignLuckDraw;
		this.signDetails = signDetails;
	}

	public boolean isHasSignLuckDraw() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return hasSignLuckDraw;
	}

	public void setHasSignLuckDraw(boolean hasSignLuckDraw) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.hasSignLuckDraw = hasSignLuckDraw;
	}

	public boolean isSignToday() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return signToday;
	}

	public void setSignToday(boolean signToday) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.signToday = signToday;
	}

	public String getTodayDate() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return todayDate;
	}

	public void setTodayDate(String todayDate) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.todayDate = todayDate;
	}

	public String getPrizeName() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.prizeName = prizeName;
	}

	public List<SignDay> getSignDetails() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return signDetails;
	}

	public void setSignDetails(List<SignDay> signDetails) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.signDetails = signDetails;
	}

}
