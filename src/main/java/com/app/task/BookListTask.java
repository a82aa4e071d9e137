/*
 * Fetches one page of books for a partner id from the remote book API, and run returns that list
 * as is.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.api.BookApi;
import com.zalratec.model.Book;

import java.util.List;

public class BookListTask extends BaseRoboAsyncTask {

    String bookId = null;
    int page = 0;

    @Inject
    BookApi bookService;

    public BookListTask(Context context, String bookId, int page) {
        super(context);
        this.bookId = bookId;
        this.page = page;
    }

    @Override
    public Object run() throws Exception {
        return loadBooks();
    }

    public List<Book> loadBooks() throws Exception {
        // Nothing is caught here, so API exceptions propagate out of run to the base task.
        return bookService.getBooksByPartner(bookId, page);
    }

}
