/*
 * Fetches award information for one book ID through the injected BookApi on a background task,
 * always passing false as the second argument.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import app.ad.RankReward;

public class BookDetailTask2 extends BaseRoboAsyncTask {

	@Inject
    BookApi fetcher;

	@Override
	protected Object run() throws Exception {
		return loadBookDetail();
	}

	private String bookId;

	public BookDetailTask2(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	protected RankReward loadBookDetail() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return fetcher.getBookAwardInfo(bookId, false);
	}

}
