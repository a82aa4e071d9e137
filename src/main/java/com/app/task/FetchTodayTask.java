/*
 * Fetches a read record from UserApi: getFreeReadReceive when useFallback is set,
 * getFreeReadAdTimes otherwise. The record's date is remembered so getDate can return it
 * afterwards.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ReadRecord;

import app.api.UserApi;

public class FetchTodayTask extends BaseRoboAsyncTask<ReadRecord> {

	@Inject
	UserApi service;
	
	private boolean useFallback;
	
	private String date;
	
	@Override
	protected ReadRecord run() throws Exception {
		return fetchToday();
	}
	
	/**
	 * Both constructors are protected, so the task is created through a subclass; this one sets
	 * useFallback to false.
	 */
	protected FetchTodayTask(Context context) {
		this(context, false);
	}
	
	protected FetchTodayTask(Context context, boolean fallback) {
		super(context);
		useFallback = fallback;
	}
	
	protected ReadRecord fetchToday() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		ReadRecord cal;
		if (useFallback) {
			cal = service.getFreeReadReceive();
		} else {
			cal = service.getFreeReadAdTimes();
		}
		// When the service returns no record, date keeps its previous value, which is null if it
		// was never set.
		if (cal != null) {
			date = cal.getDate();
		}
		return cal;
	}

	public String getDate() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return date;
	}

}
