/*
 * Fetches advert content from BookApi and keeps it in a field, so it can be read through
 * getAdvertContent after the task finishes.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SecondaryTitle;

import app.api.BookApi;

public class LoadAdvertContentTask extends BaseRoboAsyncTask {
    @Inject
    BookApi contentApi;
    /**
     * Volatile because the background run writes it and another thread reads it. It stays null
     * until a run succeeds.
     */
    private volatile SecondaryTitle advertContent;

    @Override
    protected Object run() throws Exception {
        return loadAdvertContent();
    }

    public LoadAdvertContentTask(Context context) {
        super(context);
    }

    protected SecondaryTitle loadAdvertContent() throws Exception {
        // Every request passes the argument 1.
        advertContent = contentApi.getAdvertContent(1);
        return advertContent;
    }

    public SecondaryTitle getAdvertContent() {
        return advertContent;
    }
}
