/*
 * Describes one sign-in day for a user: the user id, the date as a string and a gold count, all
 * set at construction, plus two flags that start false. getDayOfWeek is the only method with
 * logic: it parses signDate through DateUtils and turns the resulting milliseconds into a Calendar
 * weekday. The class implements ListItem and Serializable, so days can be handed to list code and
 * written with Java serialization.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;
import java.util.Calendar;
import app.util.DateUtils;
import app.util.StringUtils;

public class SignDay implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String signDate;
	private int goldNum;
	/**
	 * 是否将来打卡，默认false
	 */
	private boolean isFuture = false;
	/**
	 * 是否VIP签到，默认false
	 */
	private boolean isVipSign = false;

	/**
	 * This is the only constructor, so every SignDay must be built with these three values; the
	 * two flags stay false until their setters run.
	 */
	public SignDay(String userID, String signDate, int goldNum) {
		super();
		this.userID = userID;
		this.signDate = signDate;
		this.goldNum = goldNum;
	}

	public String getUserID() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return userID;
	}

	public void setUserID(String userID) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.userID = userID;
	}

	public int getGoldNum() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return goldNum;
	}

	public void setGoldNum(int goldNum) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.goldNum = goldNum;
	}

	public String getSignDate() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return signDate;
	}

	public void setSignDate(String signDate) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.signDate = signDate;
	}

	public boolean isFuture() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return isFuture;
	}

	public void setFuture(boolean isFuture) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.isFuture = isFuture;
	}

	public boolean isVipSign() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return isVipSign;
	}

	public void setVipSign(boolean isVipSign) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.isVipSign = isVipSign;
	}

	/**
	 * 获取星期
	 */
	public int getDayOfWeek() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		// When StringUtils.isNotEmptyV2 rejects signDate, parsing is skipped and the else branch
		// returns Calendar.SUNDAY.
		if (StringUtils.isNotEmptyV2(signDate)) {
			try {
				long millons = DateUtils.getMillonsByDateStrV2(signDate);
				// Calendar.getInstance uses the default time zone, so the weekday is read in that
				// zone, and the same millisecond value can fall on a different day in another
				// zone.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(millons);
				// Returns Calendar's numbering, from 1 for SUNDAY through 7 for SATURDAY; for
				// example, a date that falls on a Monday yields 2.
				return calendar.get(Calendar.DAY_OF_WEEK);
			} catch (Exception e) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				// Any exception while parsing also gives SUNDAY, so a caller cannot tell a real
				// Sunday from an unreadable or empty date by the result alone.
				return Calendar.SUNDAY;
			}
		} else {
			return Calendar.SUNDAY;
		}
	}
}
