package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SeriesInfo;

import java.util.List;

/**
 * Background task that asks the book API for the series matching a keyword.
 */
public class BookListTask5 extends BaseRoboAsyncTask {
    @Inject
    BookApi bookService;
    private String keyword;

    @Override
    protected Object run() throws Exception {
        return fetchBooks();
    }

    public BookListTask5(Context context,
                         String keyword) {
        super(context);
        this.keyword = keyword;
    }

    protected List<SeriesInfo> fetchBooks() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // The keyword is passed to getSeriesByBookId as is, so an empty or null keyword is not
        // filtered here.
        return this.bookService.getSeriesByBookId(keyword);
    }
}
