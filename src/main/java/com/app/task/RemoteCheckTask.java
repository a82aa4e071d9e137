/*
 * Calls rewardBook on the injected SeriesService with the book ID, file path and mode given to the
 * constructor, on a background task, and returns its Boolean result.
 */
package com.app.task;

import android.content.Context;

import app.api.SeriesService;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;

public class RemoteCheckTask extends BaseRoboAsyncTask {
    @Inject
    SeriesService checker;

    @Override
    protected Object run() throws Exception {
        return check();
    }

    private String bookId;
    private String filePath;
    /**
     * All three values are passed through unchanged; nothing is validated here.
     */
    private int mode;

    public RemoteCheckTask(Context context, String bookId, String filepath, int mode) {
        super(context);
        this.bookId = bookId;
        this.filePath = filepath;
        this.mode = mode;
    }

    protected Boolean check() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return checker.rewardBook(bookId, filePath, mode);
    }

}
