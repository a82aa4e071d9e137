package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ExtraPage;

import app.api.SeriesService;

/**
 * Background task that loads one page of a series from SeriesService for the series id and page
 * index fixed at construction. It returns an ExtraPage as an untyped result.
 */
public class ChapterTask extends BaseRoboAsyncTask {
    @Inject
    SeriesService contentApi;

    private final String seriesId;
    /**
     * The default of 1 is always replaced by the constructor argument. The page requested is
     * whatever the caller passed, with no range check.
     */
    private int pageIndex = 1;

    public ChapterTask(Context context, String seriesId, int pageIndex) {
        super(context);
        this.seriesId = seriesId;
        this.pageIndex = pageIndex;
    }

    /**
     * Sends seriesId and pageIndex to getExceptionalSeriesPage and returns the page unchecked;
     * errors propagate to the task runner.
     */
    protected ExtraPage loadSeriesPage() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return contentApi.getExceptionalSeriesPage(seriesId, pageIndex);
    }

    public int getPageIndex() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return pageIndex;
    }

    @Override
    protected Object run() throws Exception {
        return loadSeriesPage();
    }
}
