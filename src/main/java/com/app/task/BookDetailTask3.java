/*
 * Background task that makes a single call, RemoteApi.getApprentice with the code given at
 * construction, and delivers the ResponseWrapper as the task result. Nothing is cached, and any
 * exception propagates to the task runner.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ResponseWrapper;

import javax.inject.Inject;

import app.api.RemoteApi;

public class BookDetailTask3 extends BaseRoboAsyncTask<ResponseWrapper> {
    @Inject
    RemoteApi dataStore;

    private String code;

    public BookDetailTask3(Context context, String code) {
        super(context);
        this.code = code;
    }

    protected ResponseWrapper loadApprentice() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return dataStore.getApprentice(code);
    }

    @Override
    protected ResponseWrapper run() throws Exception {
        return loadApprentice();
    }
}
