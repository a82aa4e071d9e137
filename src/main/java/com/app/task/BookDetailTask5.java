/*
 * Fetches the extra detail of one book in the background: run delegates to fetchBookDetail, which
 * passes the book id given to the constructor unchanged to SeriesService.getBookExtra and returns
 * its SeriesDetail.
 */
package com.app.task;

import android.content.Context;

import app.api.SeriesService;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SeriesDetail;

public class BookDetailTask5 extends BaseRoboAsyncTask {
    @Inject
    SeriesService bookService;
    private String bookId;

    @Override
    protected Object run() throws Exception {
        return fetchBookDetail();
    }

    public BookDetailTask5(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected SeriesDetail fetchBookDetail() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return bookService.getBookExtra(bookId);
    }
}
