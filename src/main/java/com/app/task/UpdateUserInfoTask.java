/*
 * Passes the phone, password, code, new password and token to RemoteApi.register and returns its
 * Boolean result, exposing the phone and password through getters for the caller.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;

public class UpdateUserInfoTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi userService;

	String phone;
	String password;
	String code;
	String newPassword;
	String token;

	@Override
	protected Object run() throws Exception {
		return updateInfo();
	}

	public UpdateUserInfoTask(Context context, String phone, String password,String code,String newPassword,String token) {
		super(context);
		this.phone = phone;
		this.password = password;
		this.code = code;
		this.newPassword = newPassword;
		this.token = token;
	}

	protected Boolean updateInfo() throws Exception {
		// register takes its five arguments by position, so they must stay in this order: phone,
		// password, code, newPassword, token.
		return userService.register(phone, password, code, newPassword, token);
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;

	}

	@Override
	protected int getRetryCount() {
		return 1;
	}

}
