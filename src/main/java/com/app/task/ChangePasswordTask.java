/*
 * Sends a user name, password and verification code to RemoteApi.registerByTel and returns its
 * Boolean result. The three inputs stay readable through getters, so a caller can reuse them after
 * the task finishes.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;

public class ChangePasswordTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi userService;

	String userName;
	String password;
	String code;
	
	@Override
	protected Object run() throws Exception {
		return registerByTel();
	}

	public ChangePasswordTask(Context context, String userName, String password, String code) {
		super(context);
		this.userName = userName;
		this.password = password;
		this.code = code;
	}

	protected Boolean registerByTel() throws Exception {

		return userService.registerByTel(userName, password, code);
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;

	}

	public String getCode() {
		return code;

	}

}
