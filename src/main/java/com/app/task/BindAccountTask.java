/*
 * Calls UserApi.changePassword with the phone, password and user name, and when the server returns
 * a user whose phone matches the phone given here, updates the logged-in Android account and saves
 * that user through UserStore. run returns a Boolean telling only whether the server returned any
 * user, so a phone mismatch still yields true. The BindMode passed in is only stored and handed
 * back through getMode.
 */
package com.app.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.inject.Inject;
import app.api.RemoteApi;
import app.api.UserApi;
import com.kk.account.AccountHelper;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.UserStore;
import app.util.StringUtils;
import com.zalratec.model.User;

public class BindAccountTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi userService;
	
	@Inject
	UserStore userDao;

	@Override
	protected Object run() throws Exception {
		return bindAccount();
	}

	private final String userName;
	private final String tel;
	private final String password;
	private final BindMode mode;
	
	public BindAccountTask(Context context, String userName, String tel, String password, BindMode mode) {
		super(context);
		this.userName = userName;
		this.tel = tel;
		this.password = password;
		this.mode = mode;
	}

	protected Boolean bindAccount() throws Exception {
		
		User userInfo = UserApi.getInstance().changePassword(tel, this.password, this.userName);
		
		// Both a returned user and a non-empty userName are required before any local state is
		// changed.
		if(userInfo !=null && StringUtils.isNotEmptyV2(userName)){
			
			String phone = StringUtils.replaceTrim_R_N(userInfo.getTel());
			
			String localName = StringUtils.replaceTrim_R_N(tel);

			// Both phones pass through replaceTrim_R_N before the comparison, and an empty server
			// phone never matches.
			if (StringUtils.isNotEmptyV2(phone) && phone.equals(localName)) {

				AccountManager manager = AccountManager.get(getContext());
				
				Account account = AccountHelper.getLoginedAccount(manager);
				
				// With no logged-in account, only the local user record is updated.
				if (account != null) {
					manager.setPassword(account, this.userName);
					manager.setUserData(account, "pwd", this.userName);
				}

				//更新本地登录信息
				try {
					userDao.saveOrUpdateUser(userInfo);
				} catch (Exception e) {
					throw e;
				}
			}
		}
		return userInfo!=null;
	}

	public BindMode getMode() {
		return mode;
	}

	/**
	 * Each constant carries an int code that does not follow declaration order: Register is 1 and
	 * Set is 2.
	 */
	public enum BindMode {
		Bind(0), Set(2), Register(1),none(100);

		int value = 0;

		BindMode(int value) {
			this.value = value;
		}

		
	}
}
