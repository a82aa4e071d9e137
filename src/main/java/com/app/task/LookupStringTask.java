/*
 * Fetches a single string for the given key through RemoteApi.getBookJs and returns it as the task
 * result.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

public class LookupStringTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi bookService;

    /**
     * 关键字
     */
    private String key;

    public LookupStringTask(Context context, String key) {
        super(context);
        this.key = key;
    }

    /**
     * Passes key to getBookJs unchanged; any exception propagates to the base task.
     */
    protected String fetchValue() throws Exception {
        return bookService.getBookJs(key);
    }

    @Override
    protected Object run() throws Exception {
        return fetchValue();
    }

}
