/*
 * Loads one page of a book's award list through the injected BookApi on a background task, passing
 * book ID, flag, page index and page size unchanged. getPageIndex returns the page index given to
 * the constructor.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import com.zalratec.model.AwardPage;

public class BookPageTask2 extends BaseRoboAsyncTask {

	@Inject
    BookApi fetcher;

	private String bookId;
	private boolean flag;
	/**
	 * No range checks are made here; the values go straight to getBookAwardList.
	 */
	private int pageIndex;
	private int pageSize;

	@Override
	protected Object run() throws Exception {
		return loadPage();
	}

	public BookPageTask2(Context context, String bookId, boolean flag, int pageIndex, int pageSize) {
		super(context);
		this.bookId = bookId;
		this.flag = flag;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	protected AwardPage loadPage() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return fetcher.getBookAwardList(bookId, flag, pageIndex, pageSize);
	}

	/**
	 * @return pageIndex
	 */
	public int getPageIndex() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return this.pageIndex;
	}

}
