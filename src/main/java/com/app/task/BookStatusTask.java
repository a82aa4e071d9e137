/*
 * Background task that looks up a BookInfo for a string book id through one RemoteApi call and
 * returns it typed. It also overrides isOpened to report false.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookInfo;

import app.api.RemoteApi;

public class BookStatusTask extends BaseRoboAsyncTask<BookInfo> {

    @Inject
    RemoteApi dataStore;
    private String bookId;

    public BookStatusTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected BookInfo loadBookStatus() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return dataStore.searchLenovo(bookId);
    }

    /**
     * Returns the constant false regardless of state, so this hook never reports true for any
     * instance of this task.
     */
    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    @Override
    protected BookInfo run() throws Exception {
        return loadBookStatus();
    }
}
