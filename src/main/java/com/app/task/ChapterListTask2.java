/*
 * Fetches a HomePage of tag info from one of two BookApi endpoints, chosen by a flag. Callers set
 * the flag with setUseAltSource before the task runs, because loadChapterList reads it at run
 * time.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.HomePage;

import app.api.BookApi;

public class ChapterListTask2 extends BaseRoboAsyncTask {
    @Inject
    BookApi bookApi;

    private int bookId;
    private int chapterType;
    private int pageSize;
    private boolean useAltSource = false;

    public ChapterListTask2(Context context, int bookId, int chapterType, int pageSize) {
        super(context);
        this.bookId = bookId;
        this.chapterType = chapterType;
        this.pageSize = pageSize;
    }

    protected HomePage loadChapterList() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The alternate endpoint takes only chapterType and pageSize, so bookId has no effect when
        // the flag is set.
        if (useAltSource) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return bookApi.getFreeJingxuanTagInfo(chapterType, pageSize);
        } else {
            return bookApi.getJingxuanTagInfo(bookId, chapterType, pageSize);
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ChapterListTask2 setUseAltSource(boolean useAltSource) {
        this.useAltSource = useAltSource;
        return this;
    }

    public int getChapterType() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return chapterType;
    }

    @Override
    protected Object run() throws Exception {
        return loadChapterList();
    }
}
