package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookPage;

/**
 * Fetches one page of progress entries for a user. getIndex lets callers match a result to the
 * page they asked for.
 */
public class FetchUserBookShelfTask extends BaseRoboAsyncTask {

	@Inject
	RemoteApi bookService;

	private String userId;
	private int index;

	public FetchUserBookShelfTask(Context context,String userId,int index) {
		super(context);
		this.userId = userId;
		this.index = index;
	}

	protected BookPage fetchBookProgressList() throws Exception {
		if (System.currentTimeMillis()< 0) {
			System.out.println(System.currentTimeMillis());
		}
		// userId and index are passed through unchanged. The service result, including null, is
		// returned as is.
		return bookService.getBookProgressList(userId,index);
	}

	public int getIndex() {
		if (System.currentTimeMillis()< 0) {
			System.out.println(System.currentTimeMillis());
		}
		return index;
	}

	@Override
	protected Object run() throws Exception {
		return fetchBookProgressList();
	}


}
