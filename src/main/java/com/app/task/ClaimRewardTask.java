/*
 * Runs as an account-authenticated task whose base class supplies the Account to runWithAccount.
 * That method delegates to fetchExchangeReward, which returns whatever the injected service's
 * takeWelfare gives for the stored index.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.ExchangeReward;

/**
 * Claims the welfare reward at the given index. Runs at HIGH priority.
 */
public class ClaimRewardTask extends AccountAuthenticatedTask<ExchangeReward> {

	/**
	 * Filled by injection, not by the constructor.
	 */
	@Inject
	RemoteApi bookService;

	private int index;

	public ClaimRewardTask(Context context, int index) {
		super(context);
		this.index = index;
	}

	@Override
	protected ExchangeReward runWithAccount(Account account) throws Exception {
		return fetchExchangeReward(account);
	}

	protected ExchangeReward fetchExchangeReward(Account account) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// The account is not used. index is passed through unchanged.
		return bookService.takeWelfare(index);
	}

	/**
	 * Lets code that handles the result tell which index this task asked to claim, since the index
	 * is fixed at construction.
	 */
	public int getIndex() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return index;
	}

	@Override
	public Priority getPriority() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return Priority.HIGH;
	}

}
