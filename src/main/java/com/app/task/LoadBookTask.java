/*
 * Fetches a book's info by ID from BookApi, takes the first entry, carries over reading and
 * download state from the locally stored copy, and saves the merged book back through BookDao. A
 * null or empty result returns null without touching the database.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import java.util.List;

public class LoadBookTask extends BaseRoboAsyncTask {

	@Inject
	BookApi bookService;

	@Inject
	BookDao bookDao;

	@Override
	public Object run() throws Exception {
		return loadBook();
	}

	String bookId = null;
	
	public LoadBookTask(Context context, String bookId) {
		super(context);
		this.bookId = bookId;
	}

	public Book loadBook() throws Exception {
		List<Book> result = bookService.getBookInfos(bookId);
		if (result == null || result.size() == 0) {
			return null;
		}
		Book book = result.get(0);
		copyBookProgress(book, bookDao.getBook(bookId));
		bookDao.saveBook(book);
		return book;
	}

	@Override
	protected boolean isOpened() {

		return false;
	}

	/**
	 * Copies progress from obj2, the local copy, onto obj1, the fetched copy, and does nothing if
	 * either is null. The download status is always set to 1, and the book tag is copied from obj2
	 * only when obj2 is VIP.
	 */
	public static void copyBookProgress(Book obj1, Book obj2) {
		if (obj2 == null)
			return;
		if(obj1==null)
			return;
		obj1.setLastUpdateChapterOrder(obj2.getLastUpdateChapterOrder());
		obj1.setDownloadStatus(1);
		obj1.setDownloadTime(obj2.getDownloadTime());
		obj1.setGroupId(obj2.getGroupId());
		
		// 同步阅读进度信息
		obj1.setLastReadingChapter(obj2.getLastReadingChapter());
		obj1.setLastReadTime(obj2.getLastReadTime());
		obj1.setBookKey2(obj2.getBookKey2());
		obj1.setBk3(obj2.getBk3());
		
		obj1.setLastUpdateTimeForOnLine(obj2.getLastUpdateTimeForOnLine());

		// 下载信息
		obj1.setPrimaryCategory(obj2.getPrimaryCategory());
		obj1.setLastLoadedTime(obj2.getLastLoadedTime());

		//书籍类型
		if(obj2.isVip()){
			obj1.setBookTag(obj2.getBookTag());
		}

		obj1.setBookSF(obj2.getBookSF());

	}

}
