/*
 * Fetches one page of replies to a comment through ForumApi. The page and comment id are fixed at
 * construction, so each page needs a new task.
 */
package com.app.task;

import android.content.Context;

import app.api.ForumApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.CommentDetail;

public class FetchBookTask2 extends BaseRoboAsyncTask {

    @Inject
    ForumApi bookService;
    private final String commentId;
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int page = 1;

    @Override
    protected Object run() throws Exception {
        return fetchCommentReplies();
    }

    protected CommentDetail fetchCommentReplies() throws Exception {
        return bookService.getBookCommentReplies(commentId, page);
    }

    public FetchBookTask2(Context ctx, String commentId, int page) {
        super(ctx);
        this.commentId = commentId;
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
