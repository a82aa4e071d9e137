/*
 * Fetches the most recently updated chapters of one book through the injected BookApi on a
 * background task, keyed by the book's ID.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import com.zalratec.model.Book;
import app.ad.ChapterList;

public class BookInfoTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookFetcher;

    @Override
    public Object run() throws Exception {
        return fetchLastUpdateChapters();
    }

    private Book book = null;

    public BookInfoTask(Context context, Book book) {
        super(context);
        // Must be non-null; fetchLastUpdateChapters reads its ID without checking.
        this.book = book;
    }

    public ChapterList fetchLastUpdateChapters() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookFetcher.getLastUpdateChapters(book.getBookID());
    }

}
