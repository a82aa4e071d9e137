/*
 * Asks RemoteApi.sendVerifyCode to send a code to the given mobile number and returns its Boolean
 * result, keeping the number available through the public field and getMobile.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;

/**
 * 验证手机号任务
 */
public class CheckMobileTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi userService;

	public String mobile;

	@Override
	protected Object run() throws Exception {
		return sendVerifyCode();
	}

	public CheckMobileTask(Context context, String mobile) {
		super(context);
		this.mobile = mobile;
	}

	protected Boolean sendVerifyCode() throws Exception {

		return userService.sendVerifyCode(mobile);
	}

	public String getMobile() {
		return mobile;
	}

}
