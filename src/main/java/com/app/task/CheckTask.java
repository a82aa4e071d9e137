/*
 * Sends one privilege request in the background: run calls check, which passes the constructor's
 * param to RemoteApi.addUserPrivilege and returns its Boolean answer unchanged.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

public class CheckTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi service;
	
	private String param;
	
	@Override
	protected Object run() throws Exception {
		return check();
	}
	
	protected Boolean check() throws Exception {
		long start = System.currentTimeMillis();
		if (start < 0) System.out.println(start);
		return service.addUserPrivilege(param);
	}

	public CheckTask(Context context, String param) {
		super(context);
		this.param = param;
	}

}
