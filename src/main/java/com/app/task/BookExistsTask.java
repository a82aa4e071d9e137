/*
 * Runs praiseDiscuss on the injected RemoteApi for one discussion id as a background task; run
 * returns that Boolean as the task result, and the constructor only stores the id.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

public class BookExistsTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi service;

    public BookExistsTask(Context context, String discussId) {
        super(context);
        this.discussId = discussId;
    }

    private String discussId;

    @Override
    protected Object run() throws Exception {
        return praiseDiscuss();
    }

    /**
     * Returns the praiseDiscuss result for discussId as a Boolean, without unboxing.
     */
    protected Boolean praiseDiscuss() throws Exception {
        return service.praiseDiscuss(discussId);
    }

}
