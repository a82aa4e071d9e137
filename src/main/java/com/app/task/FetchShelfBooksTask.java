/*
 * Requests the account's books of type 2 from BookApi, sending the account name, the password from
 * getPassword and the page size given at construction. runWithAccount delegates to
 * fetchShelfBooks, and the returned list is the task result.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.Book;

import java.util.List;

public class FetchShelfBooksTask extends AccountAuthenticatedTask {

	@Inject
	BookApi bookService;
	/**
	 * Page value sent to getMyBooksOfType. The constructor always replaces the initializer 1.
	 */
	int pageSize = 1;

	public FetchShelfBooksTask(Context context, int pageSize) {
		super(context);
		this.pageSize = pageSize;
	}

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return fetchShelfBooks(account);
	}

	protected List<Book> fetchShelfBooks(Account account) throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// The password comes from the base task and is sent again with the account name on every
		// call.
		String password = getPassword();
		return bookService.getMyBooksOfType(account.name, password, pageSize, 2);
	}

	public int getPageSize() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return pageSize;
	}

	@Override
	public AccountAuthenticatedTask.Priority getPriority() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return AccountAuthenticatedTask.Priority.NORMAL;
	}

}
