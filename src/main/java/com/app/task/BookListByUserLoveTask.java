/*
 * Fetches the books the signed-in user has marked as loved. The base task supplies an account to
 * runWithAccount, which hands it to loadBookList, and that method asks the injected BookApi using
 * the account name.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;

import app.api.BookApi;
import app.book.BookInfo;

import java.util.List;

public class BookListByUserLoveTask extends AccountAuthenticatedTask {

	@Inject
	BookApi apiClient;

	public BookListByUserLoveTask(Context context) {
		super(context);
	}

	public List<BookInfo> loadBookList(Account account) throws Exception {
		return apiClient.getUserLoveBooks(account.name);
	}

	@Override
	public Object runWithAccount(Account account) throws Exception {
		return loadBookList(account);
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		return AccountAuthenticatedTask.Priority.NORMAL;
	}

	@Override
	protected boolean isOpened() {
		return false;
	}

}
