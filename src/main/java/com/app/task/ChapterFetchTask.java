/*
 * Loads one page of series for a tag in the background. The constructor stores order, tagId and
 * page, and run calls fetchSeriesPage, which forwards all three unchanged to
 * SeriesService.getSeriesPageByTag. The SeriesPage comes back typed through the generic parameter,
 * so no cast is needed.
 */
package com.app.task;

import android.content.Context;

import app.api.SeriesService;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SeriesPage;

public class ChapterFetchTask extends BaseRoboAsyncTask<SeriesPage> {
    @Inject
    SeriesService chapterService;
    private int order;
    private String tagId;
    private int page;

    @Override
    protected SeriesPage run() throws Exception {
        return fetchSeriesPage();
    }

    public ChapterFetchTask(Context context,
                            int order,
                            String tagId,
                            int page) {
        super(context);
        this.order = order;
        this.tagId = tagId;
        this.page = page;
    }

    protected SeriesPage fetchSeriesPage() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.chapterService.getSeriesPageByTag(order, tagId, page);
    }

    /**
     * Returns the page number given at construction; run never changes it, so it still matches the
     * request after the task finishes.
     */
    public int getPage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.page;
    }
}
