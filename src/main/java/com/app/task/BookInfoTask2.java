/*
 * Fetches a book's detail from the remote book API in the background; run delegates to
 * loadBookInfo, which passes the stored book id and source id unchanged to getBookDetail.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import app.book.BookDetail;
import com.google.inject.Inject;

public class BookInfoTask2 extends BaseRoboAsyncTask {
	
	@Inject
	BookApi bookService;
	
	private final String bookId;
	
	private final String sourceId;
	
	public BookInfoTask2(Context context,String bookId,String sourceId){
		super(context);
		this.bookId=bookId;
		this.sourceId = sourceId;
	}
	
	/**
	 * Returns the typed BookDetail, while run widens it to Object because the class extends the
	 * raw base task.
	 */
	protected BookDetail loadBookInfo() throws Exception{
		BookDetail bookDetail = null;
		bookDetail = bookService.getBookDetail(bookId, sourceId);
		return bookDetail;
	}

	@Override
	protected Object run() throws Exception {
		return loadBookInfo();
	}

}
