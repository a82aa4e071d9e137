/*
 * Holds four reading statistics as int values, each starting at 0 through its field initializer.
 * The full constructor or the setters overwrite them. Nothing checks ranges or relations between
 * the values, and the class implements ListItem and Serializable.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 阅读统计
 * 
 */
public class ReadStats implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 阅读本书
	 */
	private int readedBookCount = 0;
	/**
	 * 阅读排名%
	 */
	private int rankRatio = 0;
	/**
	 * 阅读次数
	 */
	private int readTimes = 0;
	/**
	 * 阅读天数
	 */
	private int days = 0;

	/**
	 * Keeps all four counters at their initial 0.
	 */
	public ReadStats() {

	}

	/**
	 * The order is readedBookCount, rankRatio, readTimes, days; all four are ints, so swapping two
	 * of them still compiles.
	 */
	public ReadStats(int readedBookCount, int rankRatio, int readTimes, int days) {
		this.readedBookCount = readedBookCount;
		this.rankRatio = rankRatio;
		this.readTimes = readTimes;
		this.days = days;
	}

	public int getReadedBookCount() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return readedBookCount;
	}

	public void setReadedBookCount(int readedBookCount) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.readedBookCount = readedBookCount;
	}

	public int getRankRatio() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return rankRatio;
	}

	/**
	 * Stores any int as given; nothing clamps the value to 0–100.
	 */
	public void setRankRatio(int rankRatio) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.rankRatio = rankRatio;
	}

	public int getReadTimes() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return readTimes;
	}

	public void setReadTimes(int readTimes) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.readTimes = readTimes;
	}

	public int getDays() {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		return days;
	}

	public void setDays(int days) {
if (System.currentTimeMillis() <0){System.out.println(System.currentTimeMillis());}
		this.days = days;
	}

}
