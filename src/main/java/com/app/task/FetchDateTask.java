/*
 * Fetches a free-read time value for a book and date through UserApi. Only bookId and date are
 * sent. format is just stored, so callers can read it back with bookId through the getters once
 * the task finishes.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.UserApi;

public class FetchDateTask extends BaseRoboAsyncTask<Long> {

	@Inject
	UserApi service;
	
	private String bookId;

	private String date;

	private String format;
	
	/**
	 * In the arguments format comes before date, which differs from the order of the fields;
	 * swapping the two strings at a call site would compile silently.
	 */
	public FetchDateTask(Context context, String bookId, String format, String date) {
		super(context);
		this.bookId = bookId;
		this.date = date;
		this.format = format;
	}

	@Override
	protected Long run() throws Exception {
		return fetchDate();
	}
	
	protected Long fetchDate() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getFreeReadForeignTime(bookId, date);
	}

	public String getBookId() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return bookId;
	}

	public String getFormat() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return format;
	}

}
