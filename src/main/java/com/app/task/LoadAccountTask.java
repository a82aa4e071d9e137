/*
 * Runs as an account-authenticated task at HIGH priority, passes the stored code to
 * UserApi.bindMaster and returns the MoneyResponse to the caller.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import app.api.UserApi;
import com.zalratec.model.MoneyResponse;

public class LoadAccountTask extends AccountAuthenticatedTask {

	@Inject
	UserApi apiClient;

	@Override
	protected Object runWithAccount(Account account) throws Exception {

		return bindMaster(account);
	}

	private String code;

	public LoadAccountTask(Context context, String code) {
		super(context);
		this.code = code;
	}

	protected MoneyResponse bindMaster(Account account) throws Exception {

		return apiClient.bindMaster(this.code);
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return Priority.HIGH;
	}

}
