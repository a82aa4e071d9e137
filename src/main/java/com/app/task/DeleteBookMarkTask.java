/*
 * Passes the string held in bookId to BookMarkDao.deleteBookMarkById and returns true; any DAO
 * exception propagates to the caller.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookMarkDao;

public class DeleteBookMarkTask extends BaseRoboAsyncTask {
	
	String bookId=null;
	@Inject BookMarkDao bookDao;
	
	@Override
	public Object run() throws Exception{
		return deleteBookMark();
	}
	
	public DeleteBookMarkTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}
	
	public Boolean deleteBookMark()
			throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		bookDao.deleteBookMarkById(bookId);
		return true;
	}
}
