/*
 * Looks up a single book group in the local database by tag id, running the query in the
 * background through the base task's run hook.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookGroupDao;
import com.google.inject.Inject;
import com.zalratec.model.BookGroup;

public class BookGroupTask extends BaseRoboAsyncTask<BookGroup> {
	
	@Inject
	BookGroupDao dao;
	
	String tagId;
	
	String bagName;
	
	public BookGroupTask(Context context,String tagId,String bagName){
		super(context);
		this.tagId = tagId;
		this.bagName = bagName;
	}

	@Override
	protected BookGroup run() throws Exception {
		// The result is typed as BookGroup to match the generic parameter, so callers get it
		// without a cast; only tagId is used in the lookup.
		return dao.getBookGroupByTagId(tagId);
	}

}
