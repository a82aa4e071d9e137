package com.zalratec.model;

import java.io.Serializable;

public class DailyStats implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 日期
	 */
	private String date;
	/**
	 * 点击碎片的数量
	 */
	private int number = 0;
	/**
	 * 杯子里的金币
	 */
	private int goldCoin = 0;
	/**
	 * 提交的碎片数
	 */
	private int uploadCount = 0;

	/**
	 * 每日碎片总数
	 */
	private int maxTime;
	/**
	 * 每个碎片间隔时间
	 */
	private int spaceTime;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getGoldCoin() {
		return goldCoin;
	}

	public void setGoldCoin(int goldCoin) {
		this.goldCoin = goldCoin;
	}

	public int getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public int getSpaceTime() {
		return spaceTime;
	}

	public void setSpaceTime(int spaceTime) {
		this.spaceTime = spaceTime;
	}

	/**
	 * The plus methods add without bounds checks, so a negative argument subtracts and large
	 * totals can overflow int.
	 */
	public void plusCoin(int coin) {
		goldCoin += coin;
	}

	public void plusNumber(int plus) {
		number += plus;
	}

	public int getUploadCount() {
		return uploadCount;
	}

	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}

	public void plusUploadCount(int plus) {
		uploadCount += plus;
	}

	/**
	 * The daily cap is maxTime / spaceTime in integer division. For example, maxTime 100 and
	 * spaceTime 30 give 3 uploads. A spaceTime of 0 (the default) sets no cap, so it is never full.
	 */
	public boolean isFull() {
		return spaceTime != 0 && uploadCount >= maxTime / spaceTime;
	}
}
