/*
 * Background task holding a book id and an injected RemoteApi. run delivers loadBookList's result,
 * declared as List<Book>, as the task's untyped Object result.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;

import java.util.List;

import app.api.RemoteApi;

public class BookListTask3 extends BaseRoboAsyncTask {
    @Inject
    RemoteApi dataStore;
    private String bookId;

    public BookListTask3(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected List<Book> loadBookList() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return null;
    }

    @Override
    protected Object run() throws Exception {
        return loadBookList();
    }
}
