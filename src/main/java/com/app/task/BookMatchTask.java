/*
 * Background task that sends a chapter id and a text to createDiscuss on the injected RemoteApi
 * and returns the Boolean it reports as the task result; neither value is checked or altered
 * before the call.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

public class BookMatchTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi service;

    public BookMatchTask(Context context, String chapId, String content) {
        super(context);
        this.chapId = chapId;
        this.content = content;
    }

    private String chapId;
    private String content;

    @Override
    protected Object run() throws Exception {
        return createDiscuss();
    }

    /**
     * Passes chapId and content to createDiscuss and returns its Boolean unchanged.
     */
    protected Boolean createDiscuss() throws Exception {
        return service.createDiscuss(chapId, content);
    }
}
