/*
 * Fetches one page of recommendations for a book through RemoteApi.getBookTailRecommend and
 * returns the TagPage as the task result.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.TagPage;

/**
 * 类书圈和推荐 接口调用
 */
public class ShelfInfoTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi bookService;

    /**
     * 书籍id
     */
    private int bookId;

    private int pageIndex;


    @Override
    protected Object run() throws Exception {
        return fetchResult();
    }

    public ShelfInfoTask(Context context, int bookId, int pageIndex) {
        super(context);
        this.bookId = bookId;
        this.pageIndex = pageIndex;
    }

    protected TagPage fetchResult() throws Exception {
        return bookService.getBookTailRecommend(bookId, pageIndex);
    }

    /**
     * Returns the page this task requested, so a result can be matched to its page.
     */
    public int getPageIndex() {
        return pageIndex;
    }
}
