package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SeriesInfo;

import java.util.List;

/**
 * Background task that asks the book API for the series of a book.
 */
public class BookListTask5 extends BaseRoboAsyncTask {
    @Inject
    BookApi bookService;
    private String bookId;

    @Override
    protected Object run() throws Exception {
        return fetchBooks();
    }

    public BookListTask5(Context context,
                         String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected List<SeriesInfo> fetchBooks() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // The bookId is passed to getSeriesByBookId as is, so an empty or null bookId is not
        // filtered here.
        return this.bookService.getSeriesByBookId(bookId);
    }
}
