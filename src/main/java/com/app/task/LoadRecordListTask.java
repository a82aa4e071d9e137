/*
 * Loads the book sections for one category ID from BookApi.getJingxuanTags and returns the list
 * unchanged as the task result, with no local storage.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookSection3;

import java.util.List;

public class LoadRecordListTask extends BaseRoboAsyncTask {

	@Inject
	BookApi bookService;

	@Override
	protected Object run() throws Exception {
		return loadList();
	}

	private int categoryId = 0;

	public LoadRecordListTask(Context context, int categoryId) {
		super(context);
		this.categoryId = categoryId;
	}

	protected List<BookSection3> loadList() throws Exception {
		return bookService.getJingxuanTags(categoryId);
	}
}
