package com.kk.task.bookclub;

import android.content.Context;

import app.flags.CodeHolder;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.PostPage;

import app.api.ForumApi;

/**
 * Fetches one page of posts for bookRef at the given position.
 */
public class ChapterFetchTask extends BaseRoboAsyncTask {

    @Inject
    ForumApi api;
    private int position = 1;

    private final CodeHolder bookRef;

    public ChapterFetchTask(Context context, int position, CodeHolder bookRef) {
        super(context);
        // The constructor always replaces the default of 1.
        this.position = position;
        this.bookRef = bookRef;
    }

    @Override
    protected Object run() throws Exception {
        return fetchChapter();
    }

    protected PostPage fetchChapter() throws Exception {
        // Neither bookRef nor position is checked here; both go straight to getBookPosts.
        return api.getBookPosts(bookRef, position);
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    public int getPosition() {
        return position;
    }

    public CodeHolder getBookRef() {
        return bookRef;
    }
}
