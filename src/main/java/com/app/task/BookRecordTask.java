package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

public class BookRecordTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    public BookRecordTask(Context context, String firstKey, String secondKey, String thirdKey) {
        super(context);
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.thirdKey = thirdKey;
    }

    private String firstKey;
    private String secondKey;
    private String thirdKey;

    @Override
    protected Object run() throws Exception {
        return updateBookRecord();
    }

    /**
     * Passes the three keys in order to createDiscussReply and returns its Boolean unchanged.
     */
    protected Boolean updateBookRecord() throws Exception {
        return service.createDiscussReply(firstKey, secondKey, thirdKey);
    }

}
