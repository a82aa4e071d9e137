/*
 * Background task that fetches a BookPage2 for a numeric book id through the injected RemoteApi's
 * searchBooksWithoutData. run only delegates to loadBookInfo, and errors propagate unchanged.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookPage2;

import javax.inject.Inject;

import app.api.RemoteApi;

public class BookInfoByIdTask extends BaseRoboAsyncTask<BookPage2> {
    @Inject
    RemoteApi dataStore;

    private int bookId;

    public BookInfoByIdTask(Context context, int bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected BookPage2 loadBookInfo() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return dataStore.searchBooksWithoutData(bookId);
    }

    /**
     * Lets a result handler tell which id a finished task was created for.
     */
    public int getBookId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookId;
    }

    @Override
    protected BookPage2 run() throws Exception {
        return loadBookInfo();
    }
}
