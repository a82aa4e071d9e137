/*
 * Logs in with a phone number and verification code through UserApi.loginByPhone and, on success,
 * stores the ad-free expiry time and creates or updates the Android account for the returned user.
 * A null response fails the task with an exception. Any other result, successful or not, is
 * returned to the caller as the LoginResult2. The type value is only carried along for callers
 * through getType.
 */
package com.app.task;

import com.kk.account.AccountHelper;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.inject.Inject;
import app.api.RemoteApi;
import app.api.UserApi;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.UserStore;
import app.flags.LoginType;
import com.app.util.PreferenceStore;
import app.stats.LoginResult2;
import app.util.StringUtils;
import com.zalratec.model.User;

public class BindTelVerifyTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi userService;

	@Inject
	UserStore userDao;

	private String areaCode;

	public String phone;

	private String code;
	
	private int type;
	
	@Override
	protected Object run() throws Exception {
		return bindTel();
	}

	public BindTelVerifyTask(Context context, String areaCode, String phone,
			String code,int type) {
		super(context);
		this.areaCode = areaCode;
		this.phone = phone;
		this.code = code;
		this.type = type;
	}

	protected LoginResult2 bindTel() throws Exception {

		if (StringUtils.isEmptyV2(areaCode)) {
			areaCode = "86";
		}
		LoginResult2 loginResult = UserApi.getInstance().loginByPhone(phone,
				code, "BindTelVerificationCodeVerificationTask");

		if (loginResult == null) {
			throw new Exception("服务器返回异常");
		} else if (loginResult.getResultType() == 1
				&& loginResult.getUser() != null) {

			// Success needs both resultType 1 and a user. The expiry is stored before the account
			// step, so it is kept even if account creation fails.
			PreferenceStore.setNoAdvExpireTime(loginResult.getUser()
					.getHaExpireDate());
			
			// Account creation errors are printed and swallowed, so the login result is still
			// returned.
			try {
				AccountManager am = AccountManager.get(getContext());

				User user = loginResult.getUser().toUser();
				// The stored user is tagged with the yzm login type name before the account is
				// written.
				user.setPt(LoginType.yzm.name());
				AccountHelper.createOrUpdateAccount(user, user.getUserID(), am, userDao);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return loginResult;
	}


	public int getType() {
		return type;
	}

}
