/*
 * Saves a list of books to the local store, carrying progress over from any stored copy of each
 * book before overwriting it. It returns false only for a null or empty list.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.api.BookApi;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import java.util.List;

public class BookSaveTask extends BaseRoboAsyncTask {

	List<Book> books = null;

	@Inject
	BookApi bookService;

	@Inject
	BookDao bookDao;

	public BookSaveTask(Context context, List<Book> books) {
		super(context);
		this.books = books;
	}

	@Override
	public Object run() throws Exception {
		return saveBooks();
	}

	public Boolean saveBooks() throws Exception {
		if (books == null || books.size() == 0) {
			return false;
		}
		for (Book book : books) {
			try {
				// Each book is handled on its own: a failure is logged and the loop moves on, so
				// true is returned even if no save succeeded.
				Book book2 = bookDao.getBook(book.getBookID());
				LoadBookTask.copyBookProgress(book, book2);
				bookDao.saveBook(book);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	protected int getRetryCount() {
		return 1;
	}

}
