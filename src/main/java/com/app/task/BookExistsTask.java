package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

public class BookExistsTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi service;

    public BookExistsTask(Context context, String key) {
        super(context);
        this.key = key;
    }

    private String key;

    @Override
    protected Object run() throws Exception {
        return checkBookExists();
    }

    /**
     * Returns the praiseDiscuss result for key as a Boolean, without unboxing.
     */
    protected Boolean checkBookExists() throws Exception {
        return service.praiseDiscuss(key);
    }

}
