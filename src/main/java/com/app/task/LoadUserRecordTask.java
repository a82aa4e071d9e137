/*
 * Fetches one page of VIP books from BookApi.getVipBooksByConditions, filtered by search type and
 * keyword, and returns the BookPage. The page index is exposed through getPageIndex, so a caller
 * can tell which page a finished task loaded.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import app.flags.SearchType;
import com.zalratec.model.BookPage;

public class LoadUserRecordTask extends BaseRoboAsyncTask {

	@Inject
	BookApi bookService;

	@Override
	protected Object run() throws Exception {
		return loadVipBooks();
	}

	private SearchType searchType;

	
	private String keyword;
	private int pageIndex;
	
	public LoadUserRecordTask(Context context,SearchType searchType, String keyword, int pageIndex) {
		super(context);
		this.searchType = searchType;
		this.keyword = keyword;
		this.pageIndex = pageIndex;
	}
	

	protected BookPage loadVipBooks() throws Exception {

		return bookService.getVipBooksByConditions(this.pageIndex, this.searchType, this.keyword);
	}

	public int getPageIndex() {
		return pageIndex;
	}
}
