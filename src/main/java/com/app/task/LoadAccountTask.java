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

		return loadAccount(account);
	}

	private String userId;

	public LoadAccountTask(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	protected MoneyResponse loadAccount(Account account) throws Exception {

		return apiClient.bindMaster(this.userId);
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return Priority.HIGH;
	}

}
