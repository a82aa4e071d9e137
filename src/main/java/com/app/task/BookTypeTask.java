/*
 * Background task that fetches one page of books for a tag ID through the injected BookApi. run
 * returns loadBooks, which passes the final typeId and page fields unchanged to getBooksByTagId.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;

import app.api.BookApi;

import java.util.List;

public class BookTypeTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookService;

    private final String typeId;
    private final int page;

	@Override
	protected Object run() throws Exception {
		return loadBooks();
	}

	public BookTypeTask(Context context,String typeId,int page) {
        super(context);
        this.typeId = typeId;
        this.page = page;
    }

	protected List<Book> loadBooks() throws Exception {
	    if(System.currentTimeMillis() < 0){
	        System.out.println(System.currentTimeMillis());
	    }
		return bookService.getBooksByTagId(typeId, page);
	}
}
