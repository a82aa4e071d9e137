/*
 * Fetches the default search words from the remote API as a BookList2 and returns them as the
 * typed task result.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import com.zalratec.model.BookList2;

public class LoadSearchHinitTxtTask extends BaseRoboAsyncTask<BookList2> {
    @Inject
    RemoteApi service;

    @Override
    protected BookList2 run() throws Exception {
        return loadSearchHintText();
    }

    public LoadSearchHinitTxtTask(Context context) {
        super(context);
    }


    protected BookList2 loadSearchHintText() throws Exception {
        return service.getSearchDefaultWords();
    }

    /**
     * Overrides the base task's isOpened hook to report false for this task.
     */
    @Override
    protected boolean isOpened() {
        return false;
    }
}
