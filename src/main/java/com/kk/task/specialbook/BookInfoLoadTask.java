/*
 * Loads the extra detail for one series by passing the stored book id to
 * SeriesService.getSeriesExtra and hands it back as the task result.
 */
package com.kk.task.specialbook;

import android.content.Context;

import app.api.SeriesService;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SeriesDetail;

public class BookInfoLoadTask extends BaseRoboAsyncTask {
    @Inject SeriesService service;
    private final String bookId;

    public BookInfoLoadTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    @Override
    public Object run() throws Exception {
        return loadBookInfo();
    }

    public SeriesDetail loadBookInfo() throws Exception {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        SeriesDetail result = null;
        // The service result, null included, is returned unchanged, and any exception it throws
        // reaches the base task.
        result = service.getSeriesExtra(bookId);
        return result;
    }

}
