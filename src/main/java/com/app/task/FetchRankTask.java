package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.SeriesService;
import app.model.SignPage;

/**
 * Loads sign-in page cards for rankType. The value is passed through unchanged and kept for
 * getRankType so a caller can tell which request a result answers.
 */
public class FetchRankTask extends BaseRoboAsyncTask {

	@Inject
	SeriesService service;
	
	private int rankType;
	
	@Override
	protected SignPage run() throws Exception {
		return fetchSignCards();
	}
	
	public FetchRankTask(Context context, int rankType) {
		super(context);
		this.rankType = rankType;
	}
	
	protected SignPage fetchSignCards() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getSignInterFaceCards(rankType);
	}

	public int getRankType() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return rankType;
	}

}
