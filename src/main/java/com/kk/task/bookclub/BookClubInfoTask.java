/*
 * Background task that requests one page of good comments from the injected ForumApi and returns
 * the CommentPage. The page number is fixed at construction and exposed through getPage. isOpened
 * is overridden to return false.
 */
package com.kk.task.bookclub;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.CommentPage;

import app.api.ForumApi;

/**
 * Fetches the given page of good comments.
 */
public class BookClubInfoTask extends BaseRoboAsyncTask {
    @Inject
    ForumApi bookClubService;
    /**
     * The default of 1 is always overwritten by the only constructor, so a page of 0 or less
     * reaches the API as given.
     */
    private int page = 1;

    @Override
    protected Object run() throws Exception {
        return fetchGoodComments();
    }

    public BookClubInfoTask(final Context context,int page) {
        super(context);
        this.page = page;
    }

    protected CommentPage fetchGoodComments() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return bookClubService.getGoodComments(page);
    }
    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    public int getPage() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return page;
    }
}
