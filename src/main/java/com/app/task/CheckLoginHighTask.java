package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;

/**
 * Task that reports HIGH priority.
 */
public class CheckLoginHighTask extends AccountAuthenticatedTask {

	public CheckLoginHighTask(Context context) {
		super(context);
	}

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return checkLogin(account);
	}

	/**
	 * Always returns null; override to do work with the account.
	 */
	protected Void checkLogin(Account account) throws Exception {
		return null;
	}

	@Override
	public AccountAuthenticatedTask.TaskPriority getPriority() {
		return AccountAuthenticatedTask.TaskPriority.HIGH;
	}
}
