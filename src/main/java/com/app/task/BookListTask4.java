/*
 * Loads one user's book-progress list of a given type from the remote API and returns it; the type
 * is kept so the caller can read it back with the result.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import app.api.RemoteApi;
import app.util.StringUtils;

import java.util.List;

/**
 * 按类型获取用户的图书列表
 */
public class BookListTask4 extends BaseRoboAsyncTask{

	@Inject
	RemoteApi apiClient;
	
	private int type;

	public BookListTask4(Context context,  int type,String userId) {
		super(context);
		this.type = type;
		this.userId = userId;
	}
	
	private String userId;

	@Override
	protected Object run() throws Exception {
		return loadBookList();
	}
	
	protected List<Book> loadBookList() throws Exception {
		// An empty user id stops the task with an exception before any request is made.
		if (StringUtils.isEmptyV2(userId)) {
			throw new Exception("userId is null");
		}
		// The int type is sent as its decimal string; for example, type 2 is sent as "2".
		return apiClient.findBookProgressList(userId, type +"");
	}

	public int getType() {
		return type;
	}
}
