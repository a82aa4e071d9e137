/*
 * Serializable holder for one read record: a date string and two long values, receiveTime and
 * advFreeReadTime, each changed only through its setter.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ReadRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	/**
	 * Starts at -1 rather than 0, so getReceiveTime returns -1 until setReceiveTime is called, and
	 * a stored 0 stays distinct from the unset state.
	 */
	private long receiveTime = -1;
	/**
	 * Starts at 0 and date at null; neither setter checks its input.
	 */
	private long advFreeReadTime;
	public long getReceiveTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return receiveTime;
	}
	public void setReceiveTime(long receiveTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.receiveTime = receiveTime;
	}
	public long getAdvFreeReadTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return advFreeReadTime;
	}
	public void setAdvFreeReadTime(long advFreeReadTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.advFreeReadTime = advFreeReadTime;
	}
	public String getDate() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return date;
	}
	public void setDate(String date) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.date = date;
	}
	
}
