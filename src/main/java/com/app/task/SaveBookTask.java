package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;

public class SaveBookTask extends BaseRoboAsyncTask {
	@Inject
	BookDao bookDao;
	
	private Book book;

    @Override
    public Object run() throws Exception {
        return replaceBook();
    }

	public SaveBookTask(Context context, Book book) {
		super(context);
		this.book = book;
	}

    public Boolean replaceBook() throws Exception {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// The primary category is set to "0" before the delete-and-save step.
		book.setPrimaryCategory("0");
		// Any stored copy is deleted by id, then the book is written back.
		bookDao.deleteBookById(book.getBookID());
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		bookDao.saveBook(book);
        
        return true;
    }

	@Override
	protected boolean isOpened() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return false;
	}
	


}
