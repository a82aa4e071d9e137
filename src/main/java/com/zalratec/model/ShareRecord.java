/*
 * Serializable count of shares made on one day, checked against today's date and the maximum share
 * count read from PreferenceStore.
 */
package com.zalratec.model;

import app.util.DateUtils;
import com.app.util.PreferenceStore;
import java.io.Serializable;

public class ShareRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	private String shareDate;//日期，格式 yyyyMMdd
	private int shareCount;//最大分享次数设置在PreferenceStore里面
	
	public ShareRecord(String shareDate, int shareCount) {
		super();
		this.shareDate = shareDate;
		this.shareCount = shareCount;
	}

	public ShareRecord() {
		super();
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getShareDate() {
		return shareDate;
	}
	public void setShareDate(String shareDate) {
		this.shareDate = shareDate;
	}
	public int getShareCount() {
		return shareCount;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	
	public boolean isFinishedByTask() {
		// True only when the stored date equals today's yyyyMMdd and the count has reached the
		// maximum. With a maximum of 3, a count of 3 today gives true; any count under an older
		// date gives false.
		return DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd").equals(getShareDate()) &&
				(getShareCount() >= PreferenceStore.getUmengConfig().getMaxShareCount());
	}

	public int getShareCountForToday() {
		// A record from an earlier day, or one with a null date, reports 0, so each day starts
		// again from zero.
		if(!DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd").equals(getShareDate())){
			return 0;
		}
		return getShareCount();
	}
	
}
