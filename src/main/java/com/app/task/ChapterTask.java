package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ExtraPage;

import app.api.SeriesService;

public class ChapterTask extends BaseRoboAsyncTask {
    @Inject
    SeriesService contentApi;

    private final String chapterId;
    /**
     * The default 1 is always replaced by the constructor argument.
     */
    private int chapterType = 1;

    public ChapterTask(Context context, String chapterId, int type) {
        super(context);
        this.chapterId = chapterId;
        this.chapterType = type;
    }

    /**
     * Sends chapterId and chapterType to getExceptionalSeriesPage and returns the page unchecked;
     * errors propagate to the task runner.
     */
    protected ExtraPage loadChapter() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return contentApi.getExceptionalSeriesPage(chapterId, chapterType);
    }

    public int getChapterType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterType;
    }

    @Override
    protected Object run() throws Exception {
        return loadChapter();
    }
}
