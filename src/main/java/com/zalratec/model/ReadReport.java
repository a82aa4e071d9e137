/*
 * Receives a reading report deserialized by Gson, with each field bound to the JSON key named in
 * its SerializedName annotation. It holds gold, change and total change figures, a raw today-reads
 * count, a date string, and three nested ReportInfo blocks for invite, welfare and mentor entries.
 * Only the today-reads getter derives a value; every other accessor passes its field through
 * unchanged.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;

public class ReadReport {

    /**
     * Divisor for getTodayReads; Gson skips static fields by default, so this value never appears
     * in or comes from the JSON.
     */
    private final static int exchangeRate = 60;

	@SerializedName("gold")
	private int gold;

	@SerializedName("change")
	private double change;

	@SerializedName("totalChange")
	private double totalChange;

	@SerializedName("todayReads")
	private int todayReads;

	@SerializedName("reportDate")
	private String reportDate; // 日期

	@SerializedName("inviteInfo")
	private ReportInfo inviteInfo;

	@SerializedName("welfareInfo")
	private ReportInfo welfareInfo;

	@SerializedName("mentorInfo")
	private ReportInfo mentorInfo;

	public int getGold() {

		return gold;
	}

	public void setGold(int gold) {

		this.gold = gold;
	}

	public double getChange() {

		return change;
	}

	public void setChange(double change) {

		this.change = change;
	}

	public double getTotalChange() {

		return totalChange;
	}

	public void setTotalChange(double totalChange) {

		this.totalChange = totalChange;
	}

	/**
	 * Integer division by exchangeRate truncates toward zero, for example 150 raw gives 150 / 60 =
	 * 2, and any raw value from 0 to 59 gives 0.
	 */
	public int getTodayReads() {

		return todayReads / exchangeRate;
	}

	/**
	 * Returns the count exactly as deserialized, without the division applied in getTodayReads.
	 */
	public int getRealTodayReads() {

		return todayReads;
	}

	public void setTodayReads(int todayReads) {

		this.todayReads = todayReads;
	}

	public String getReportDate() {

		return reportDate;
	}

	public void setReportDate(String reportDate) {

		this.reportDate = reportDate;
	}

	public ReportInfo getInviteInfo() {

		return inviteInfo;
	}

	public void setInviteInfo(ReportInfo inviteInfo) {

		this.inviteInfo = inviteInfo;
	}

	public ReportInfo getWelfareInfo() {

		return welfareInfo;
	}

	public void setWelfareInfo(ReportInfo welfareInfo) {

		this.welfareInfo = welfareInfo;
	}

	public ReportInfo getMentorInfo() {

		return mentorInfo;
	}

	public void setMentorInfo(ReportInfo mentorInfo) {

		this.mentorInfo = mentorInfo;
	}

	/**
	 * One icon, title and description triple, also filled by Gson from the keys named on its
	 * fields.
	 */
	public static class ReportInfo {

		@SerializedName("icon")
		private String icon;

		@SerializedName("title")
		private String title;

		@SerializedName("desc")
		private String desc;

		public String getIcon() {

			return icon;
		}

		public void setIcon(String icon) {

			this.icon = icon;
		}

		public String getTitle() {

			return title;
		}

		public void setTitle(String title) {

			this.title = title;
		}

		public String getDesc() {

			return desc;
		}

		public void setDesc(String desc) {

			this.desc = desc;
		}

	}

}
