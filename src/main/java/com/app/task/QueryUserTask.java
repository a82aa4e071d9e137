/*
 * Loads one page of uploaded books matching a keyword from BookApi.getUploadBooks, running as an
 * account-authenticated task at NORMAL priority. The account is only checked for a non-empty name
 * before the request, and the request itself carries just the keyword and page index.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import app.api.BookApi;
import app.util.StringUtils;
import com.zalratec.model.BookPage;

public class QueryUserTask extends AccountAuthenticatedTask {

	@Inject
	BookApi shelfService;

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return loadUploadBooks(account);
	}

	private String keyword;
	private int pageIndex;
	
	public QueryUserTask(Context context,String keyword, int pageIndex) {
		super(context);
		this.keyword = keyword;
		this.pageIndex = pageIndex;
	}
	

	protected BookPage loadUploadBooks(Account account) throws Exception {
		
		// An empty account name fails the task before any query is made.
		if (StringUtils.isEmptyV2(account.name)) {
			throw new Exception("userID is null");
		}

		return shelfService.getUploadBooks(this.keyword,this.pageIndex);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return Priority.NORMAL;
	}
}
