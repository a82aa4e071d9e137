package com.kk.task.bookclub;

import android.content.Context;

import app.flags.CodeHolder;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PostPage;

import app.api.ForumApi;

/**
 * Fetches one page of posts for orderType at the given page.
 */
public class ChapterFetchTask extends BaseRoboAsyncTask {

    @Inject
    ForumApi api;
    private int page = 1;

    private final CodeHolder orderType;

    public ChapterFetchTask(Context context, int page, CodeHolder orderType) {
        super(context);
        // The constructor always replaces the default of 1.
        this.page = page;
        this.orderType = orderType;
    }

    @Override
    protected Object run() throws Exception {
        return fetchBookPosts();
    }

    protected PostPage fetchBookPosts() throws Exception {
        // Neither orderType nor page is checked here; both go straight to getBookPosts.
        return api.getBookPosts(orderType, page);
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    public int getPage() {
        return page;
    }

    public CodeHolder getOrderType() {
        return orderType;
    }
}
