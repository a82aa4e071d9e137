/*
 * Fetches a list of BookItem entries from BookApi.getNewComments for a numeric type fixed at
 * construction.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookItem;

import java.util.List;

public class LoadBookListByTypeTask extends BaseRoboAsyncTask {
	@Inject
	BookApi service;

	/**
	 * Public and mutable, so a caller can change the type before the task runs.
	 */
	public int type;

    @Override
    protected Object run() throws Exception {
        return loadBookList();
    }

	public LoadBookListByTypeTask(Context context, int type) {
		super(context);
		this.type = type;
	}


    protected List<BookItem> loadBookList() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        List<BookItem> books = null;
        // The service result is returned as is, including null.
        books = service.getNewComments(type);
        return books;
    }

	public int getType() {
		return type;
	}
}
