/*
 * Fetches the detail record for one user id from the remote API and returns it; an empty id stops
 * the task with an exception before any request is made.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.UserInfo2;
import app.api.RemoteApi;
import app.util.StringUtils;

/**
 * 加载用户账户信息！
 */
public class UserProfileTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi apiClient;
	
	public UserProfileTask(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	private String userId;

	@Override
	protected Object run() throws Exception {
		return loadUserProfile();
	}

	protected UserInfo2 loadUserProfile() throws Exception {
		if (StringUtils.isEmptyV2(userId)) {
			throw new Exception("userId is null" );
		}
		return apiClient.getUserDetail(userId);
	}
}
