package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

public class BookMatchTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi service;

    public BookMatchTask(Context context, String firstKey, String secondKey) {
        super(context);
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    private String firstKey;
    private String secondKey;

    @Override
    protected Object run() throws Exception {
        return matchFlag();
    }

    /**
     * Passes both keys in order to createDiscuss and returns its Boolean unchanged.
     */
    protected Boolean matchFlag() throws Exception {
        return service.createDiscuss(firstKey, secondKey);
    }
}
