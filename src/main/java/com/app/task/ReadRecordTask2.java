/*
 * Returns the stored reading record for a book, or creates and saves one at the start of the book
 * when none exists, so an unread book still gets a record.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.reader.core.BookReadRecord;
import com.app.db.ReadRecordDao;
import com.zalratec.model.Book;

/**
 * 功能描述：图书阅读记录相关逻辑处理
 */
public class ReadRecordTask2 extends BaseRoboAsyncTask {

	public ReadRecordTask2(Context context, Book book) {
		super(context);
		this.book = book;
	}
	
	@Inject
	ReadRecordDao readRecordDao;
	
	@Override
	public Object run() throws Exception {
		return loadReadRecord();
	}
	
	private Book book;
	
	public BookReadRecord loadReadRecord() throws Exception {
		BookReadRecord  bookReadRecord = readRecordDao.getReadRecord(book.getBookID());
		// A new record starts at chapter 0, page 0 and 0.0 progress in the chapter, and is saved
		// before it is returned so the next lookup finds it.
		if(bookReadRecord == null){
			bookReadRecord  = BookReadRecord.createForBook(book.getBookID());
			bookReadRecord.setBookId(book.getBookID());
			bookReadRecord.setChapterIndex(0);
			bookReadRecord.setProgressOfChapter(0.0F);
			bookReadRecord.setPageIndex(0);
			readRecordDao.saveReadRecord(bookReadRecord);
		}
		return bookReadRecord;
	}
}
