/*
 * Loads one reward page for a book, chosen by book id and section index, through
 * SeriesService.getBookGrantList, and returns it as the task result.
 */
package com.kk.task.specialbook;

import android.content.Context;

import app.api.SeriesService;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.RewardPage;

public class BookSectionLoadTask extends BaseRoboAsyncTask {
    @Inject SeriesService service;
    private final String bookId;
    private final int sectionIndex;

    public BookSectionLoadTask(Context context, String bookId, int sectionIndex) {
        super(context);
        this.bookId = bookId;
        this.sectionIndex = sectionIndex;
    }

    @Override
    public Object run() throws Exception {
        return loadSection();
    }

    public RewardPage loadSection() throws Exception {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        RewardPage result = null;
        result = service.getBookGrantList(bookId, sectionIndex);
        return result;
    }

    /**
     * Exposes the index so whoever handles the finished result can tell which section the page
     * belongs to.
     */
    public int getSectionIndex() {
        if(System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        return sectionIndex;
    }
}
