package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.SeriesService;
import app.model.SignPage;

/**
 * Loads sign-in page cards for pageIndex. The value is passed through unchanged and kept for
 * getPageIndex so a caller can tell which request a result answers.
 */
public class FetchRankTask extends BaseRoboAsyncTask {

	@Inject
	SeriesService service;
	
	private int pageIndex;
	
	@Override
	protected SignPage run() throws Exception {
		return fetchSignCards();
	}
	
	public FetchRankTask(Context context, int pageIndex) {
		super(context);
		this.pageIndex = pageIndex;
	}
	
	protected SignPage fetchSignCards() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getSignInterFaceCards(pageIndex);
	}

	public int getPageIndex() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return pageIndex;
	}

}
