package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import app.flags.SearchType;
import com.zalratec.model.BookPage;

public class LoadUserRecordTask extends BaseRoboAsyncTask {

	@Inject
	BookApi bookService;

	@Override
	protected Object run() throws Exception {
		return loadRecord();
	}

	private SearchType accountType;

	
	private String userId;
	private int count;
	
	public LoadUserRecordTask(Context context,SearchType accountType, String userId, int count) {
		super(context);
		this.accountType = accountType;
		this.userId = userId;
		this.count = count;
	}
	

	protected BookPage loadRecord() throws Exception {

		return bookService.getVipBooksByConditions(this.count, this.accountType, this.userId);
	}

	public int getCount() {
		return count;
	}
}
