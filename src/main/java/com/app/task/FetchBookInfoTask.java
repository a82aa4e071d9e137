/*
 * Fetches a book's author and series information in the background by passing the book id, source
 * type and extra string to the injected RemoteApi.getBookAuthorInfo.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookSeries;

import app.api.RemoteApi;

/**
 * 载入书籍作者书籍信息
 */
public class FetchBookInfoTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi bookService;
    private String bookId;
    private int sourceType;
    private String extra;

    public FetchBookInfoTask(Context context,String bookId, int sourceType,String extra) {
        super(context);
        this.bookId = bookId;
        this.sourceType = sourceType;
        this.extra = extra;
    }


    @Override
    protected Object run() throws Exception {
        return this.fetchInfo();
    }

    protected BookSeries fetchInfo() throws Exception {
        return bookService.getBookAuthorInfo(bookId, sourceType,extra);
    }

    /**
     * Lets the result handler tell which source type this request was made for.
     */
    public int getSourceType() {
        return sourceType;
    }
}
