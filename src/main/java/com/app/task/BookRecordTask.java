/*
 * Background task that posts a reply under a discussion: run forwards the stored discussId,
 * replyId and content to createDiscussReply on the injected RemoteApi and returns its Boolean as
 * the task result.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

import app.api.RemoteApi;

public class BookRecordTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    public BookRecordTask(Context context, String discussId, String replyId, String content) {
        super(context);
        this.discussId = discussId;
        this.replyId = replyId;
        this.content = content;
    }

    /**
     * Set once in the constructor and read only by createDiscussReply.
     */
    private String discussId;
    private String replyId;
    private String content;

    @Override
    protected Object run() throws Exception {
        return createDiscussReply();
    }

    /**
     * Passes discussId, replyId and content to createDiscussReply and returns its Boolean unchanged.
     */
    protected Boolean createDiscussReply() throws Exception {
        return service.createDiscussReply(discussId, replyId, content);
    }

}
