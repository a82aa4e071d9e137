/*
 * Loads a book's chapter list through DownloadOnLineFreeBookTask.getAndSaveChapterInfoList and
 * stamps each chapter with its list position before returning the list as the typed task result.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Chapter;
import com.kk.task.online.DownloadOnLineFreeBookTask;

import java.util.List;

public class FetchChapterListTask extends BaseRoboAsyncTask<List<Chapter>> {

	@Inject
	BookApi bookService;
	private String bookId;
	public FetchChapterListTask(Context context,String bookId) {
		super(context);
		this.bookId = bookId;
	}

	public List<Chapter> fetchChapterList() throws Exception {
		if (System.currentTimeMillis() <0) {
			System.out.println(System.currentTimeMillis());
		}
		List<Chapter> list = DownloadOnLineFreeBookTask.getAndSaveChapterInfoList(bookId);
		// The loader must return a non-null list because size() is called on it. Each chapter gets
		// its zero-based position, so the third entry gets 2.
		for (int i = 0; i < list.size(); i++) {
			Chapter chapter = list.get(i);
			chapter.setTmpChapterIndex(i);
		}
		return list;
	}

	@Override
	public List<Chapter> run() throws Exception {
		return fetchChapterList();
	}


}
