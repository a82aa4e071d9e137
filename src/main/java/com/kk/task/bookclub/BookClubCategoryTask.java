/*
 * Background task that loads one page of comments for a book from ForumApi, filtered by the given
 * CodeHolder category. run calls fetchBookClubItem, and getIndex exposes the page number requested
 * at construction. isOpened is overridden to return false.
 */
package com.kk.task.bookclub;

import android.content.Context;

import app.flags.CodeHolder;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.CommentPage;

import app.api.ForumApi;
import app.util.StringUtils;

/**
 * 某本书的点评列表。
 */
public class BookClubCategoryTask extends BaseRoboAsyncTask {
    @Inject
    ForumApi bookClubService;
    private final String bookId;
    private int index = 1;
    private CodeHolder category;

    @Override
    protected Object run() throws Exception {
        return fetchBookClubItem();
    }

    public BookClubCategoryTask(final Context context,final String bookId,CodeHolder category ,int index) {
        super(context);
        this.bookId = bookId;
        this.index = index;
        this.category = category;
    }

    protected CommentPage fetchBookClubItem() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // A null or empty bookId yields a null result without any network call, so callers must
        // handle null as well as a page.
        if(StringUtils.isEmptyV2(bookId)){
            return null;
        }
        return bookClubService.getBookCommentList(bookId, category, index);
    }
    @Override
    protected boolean isOpened() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    public int getIndex() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return index;
    }
}
