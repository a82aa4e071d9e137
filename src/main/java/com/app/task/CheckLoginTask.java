/*
 * Obtains an account through the authenticated-task base and returns its name, at normal priority.
 * An OperationCanceledException ends the task quietly; other exceptions go to the base handler.
 */
package com.app.task;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;

public class CheckLoginTask extends AccountAuthenticatedTask<String> {

	/**
	 * Defaults to true, so the one-argument constructor closes a calling Activity when the task is
	 * cancelled.
	 */
	private boolean finishOnCancel = true;

	public CheckLoginTask(Context context) {
		super(context);
	}

	public CheckLoginTask(Context context, boolean finishOnCancel) {
		super(context);
		this.finishOnCancel = finishOnCancel;
	}

	@Override
	protected String runWithAccount(Account account) throws Exception {
		return getAccountName(account);
	}

	protected String getAccountName(Account account) throws Exception {
		return account.name;
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {
		if (e instanceof OperationCanceledException) {
			if (getContext() instanceof Activity) {
				if (finishOnCancel) {
					((Activity) getContext()).finish();
				}
			}
			// Cancellation is swallowed here whether or not an Activity was finished, so
			// super.onException never sees it.
			return;
		}
		super.onException(e);
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return AccountAuthenticatedTask.Priority.NORMAL;
	}
}
