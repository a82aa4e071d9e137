package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ResponseWrapper;

import javax.inject.Inject;

import app.api.RemoteApi;

/**
 * Injected through javax.inject.Inject, not the Guice annotation used by most tasks here.
 */
public class BookDetailTask3 extends BaseRoboAsyncTask<ResponseWrapper> {
    @Inject
    RemoteApi dataStore;

    private String bookId;

    public BookDetailTask3(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    /**
     * The getApprentice wrapper is returned unchecked; its errors propagate to the task runner.
     */
    protected ResponseWrapper loadBookDetail() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return dataStore.getApprentice(bookId);
    }

    @Override
    protected ResponseWrapper run() throws Exception {
        return loadBookDetail();
    }
}
