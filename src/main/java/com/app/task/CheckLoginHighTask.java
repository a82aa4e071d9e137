/*
 * Runs an account-authenticated task at high priority that only needs an account to exist.
 * checkLogin does nothing and returns null, and subclasses may override it.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;

public class CheckLoginHighTask extends AccountAuthenticatedTask<Void> {

	public CheckLoginHighTask(Context context) {
		super(context);
	}

	@Override
	protected Void runWithAccount(Account account) throws Exception {
		return checkLogin(account);
	}

	protected Void checkLogin(Account account) throws Exception {
		return null;
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return AccountAuthenticatedTask.Priority.HIGH;
	}
}
