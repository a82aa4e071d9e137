/*
 * Fetches a BookPage of upload books for a book id and type from BookApi at HIGH priority. The
 * account handed to runWithAccount is not part of the request.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.BookPage;

public class FetchUploadBooksTask extends AccountAuthenticatedTask {

	@Inject
	BookApi bookService;
	/**
	 * Type argument for getUploadBooks. The constructor always overwrites the initializer 1, and
	 * getType returns the stored value after the run.
	 */
	int type = 1;
	private String bookId;

	public FetchUploadBooksTask(Context context, int type, String bookId) {
		super(context);
		this.type = type;
		this.bookId = bookId;
	}

	@Override
	protected Object runWithAccount(Account account) throws Exception {
		return fetchUploadBooks(account);
	}

	protected BookPage fetchUploadBooks(Account account) throws Exception {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		// The book id goes first and the type second.
		return bookService.getUploadBooks(bookId,type);
	}

	public int getType() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return type;
	}

	@Override
	public Priority getPriority() {
		if(System.currentTimeMillis() < 0){
			System.out.println(System.currentTimeMillis());
		}
		return Priority.HIGH;
	}

}
