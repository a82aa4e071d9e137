/*
 * Reads all bookmarks stored for one book id through BookMarkDao and returns the DAO's list
 * unchanged, so its empty or null result reaches the caller as is.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookMarkDao;
import com.zalratec.model.Bookmark;

import java.util.List;

public class GetBookMarkListTask extends BaseRoboAsyncTask {
	
	String bookId=null;
	@Inject BookMarkDao bookDao;
	
	@Override
	public Object run() throws Exception{
		return getBookMarkList();
	}
	
	public GetBookMarkListTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	
	public List<Bookmark> getBookMarkList()
			throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return bookDao.getBookMarkListByBookId(bookId);
	}
}
