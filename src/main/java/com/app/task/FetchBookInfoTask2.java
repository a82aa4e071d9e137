package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.TransPage;

import app.api.RemoteApi;

/**
 * Fetches user dynamics for userId at index. index is kept for getIndex so a caller requesting
 * several pages can tell which one a result answers.
 */
public class FetchBookInfoTask2 extends BaseRoboAsyncTask {

	@Inject
	RemoteApi service;
	
	private String userId;
	
	private int index;
	
	@Override
	protected TransPage run() throws Exception {
		return fetchUserDynamics();
	}
	
	public FetchBookInfoTask2(Context context, String userId, int index) {
		super(context);
		this.userId = userId;
		this.index = index;
	}
	
	
	protected TransPage fetchUserDynamics() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.getUserDynamics(userId, index);
	}

	public int getIndex() {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return index;
	}

}
