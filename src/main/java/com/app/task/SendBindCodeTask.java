/*
 * Submits the phone number and verification code to the UserApi singleton's verifyCode and returns
 * its Integer result as the task outcome, keeping the phone readable through the public field.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.RemoteApi;
import app.api.UserApi;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.UserStore;
import app.util.StringUtils;

public class SendBindCodeTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi userService;

	@Inject
	UserStore userDao;

	private String areaCode;

	public String phone;

	private String code;

	@Override
	protected Object run() throws Exception {
		return sendCode();
	}

	public SendBindCodeTask(Context context, String areaCode, String phone,
			String code) {
		super(context);
		this.areaCode = areaCode;
		this.phone = phone;
		this.code = code;
	}

	protected Integer sendCode() throws Exception {

		if (StringUtils.isEmptyV2(areaCode)) {
			areaCode = "86";
		}
		return UserApi.getInstance().verifyCode(phone, code);
	}

}
