/*
 * Background task whose result is the RankList returned by RemoteApi.getAppWidgetConfig(); any
 * exception from that call propagates out of run() unchanged.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;

import app.ad.RankList;
import app.api.RemoteApi;

public class AppWidgetDataReadyTask extends BaseRoboAsyncTask {
	@Inject
	RemoteApi service;
	@Inject
	BookDao dao;

	@Override
	protected Object run() throws Exception {
		return loadWidgetData();
	}

	public AppWidgetDataReadyTask(Context context) {
		super(context);
	}

	protected RankList loadWidgetData() throws Exception {
		return service.getAppWidgetConfig();
	}
	@Override
    protected boolean isOpened() {
    	return false;
    }
}
