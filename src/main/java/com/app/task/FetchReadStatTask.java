package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookPage;

import app.api.ForumApi;

public class FetchReadStatTask extends BaseRoboAsyncTask {

	@Inject
	ForumApi service;
	
	private String bookId;

	private int start;

	private int end;

	private int count;

	private int last;
	
	public FetchReadStatTask(Context context, String bookId, int start, int end, int count, int last) {
		super(context);
		this.bookId = bookId;
		this.start = start;
		this.end = end;
		this.count = count;
		this.last = last;
	}

	@Override
	protected BookPage run() throws Exception {
		return fetchReadStat();
	}
	
	/**
	 * The local start shadows the field, so the field must be read as this.start. The values are
	 * sent in constructor order.
	 */
	protected BookPage fetchReadStat() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getVipCategoryBooks(bookId, this.start, end, count, last);
	}

	public int getLast() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return last;
	}

}
