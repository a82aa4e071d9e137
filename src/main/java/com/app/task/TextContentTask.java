/*
 * Background task that asks the RemoteApi singleton for a share URL for a book id, typed as a
 * String result.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

/**
 * 通过 bookId 获取 url
 */
public class TextContentTask extends BaseRoboAsyncTask<String> {

    private String bookId;

    public TextContentTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    public String loadTextContent() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The book id itself is the fallback. If getShareUrl throws, the error is logged and the
        // id is returned, so the task never fails on a lookup error.
        String content = bookId;
        try {
            content = RemoteApi.getInstance().getShareUrl(this.bookId);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public String run() throws Exception {
        return loadTextContent();
    }
}
