/*
 * Fetches, for the signed-in account, the coupon record list tied to a given user name from
 * RemoteApi. runWithAccount delegates to fetchBookList, and that list is the task result at NORMAL
 * priority.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import app.util.StringUtils;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.CouponRecord;

import java.util.List;

public class FetchBookListTask2 extends AccountAuthenticatedTask {

	@Inject
	RemoteApi bookService;
	private String userName;

	public FetchBookListTask2(Context context,String userName) {
		super(context);
		this.userName = userName;
	}

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return fetchBookList(account);
	}

	protected List<CouponRecord> fetchBookList(Account account)
			throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// A null account, or one whose name StringUtils.isEmptyV2 treats as empty, yields null
		// without contacting the service.
		if (account != null && !StringUtils.isEmptyV2(account.name)) {
			// The account name goes first and the constructor's userName second.
			return bookService.findCouponItemList(account.name,userName);
		} else {
			return null;
		}
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return AccountAuthenticatedTask.Priority.NORMAL;
	}

}
