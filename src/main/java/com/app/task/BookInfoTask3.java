/*
 * Background task that calls UserApi.loadForeignTagInfo once with the tag id and page index fixed
 * at construction. It returns the BookListPage as an untyped result, and exceptions propagate to
 * the task runner.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookListPage;

import app.api.UserApi;

/**
 * Loads one page of a tag's book list; tagId is sent to loadForeignTagInfo.
 */
public class BookInfoTask3 extends BaseRoboAsyncTask {

    @Inject
    UserApi bookApi;

    private String tagId;
    private int pageIndex;

    public BookInfoTask3(Context context, String tagId, int pageIndex) {
        super(context);
        this.tagId = tagId;
        this.pageIndex = pageIndex;
    }

    protected BookListPage loadBookInfo() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookApi.loadForeignTagInfo(tagId, pageIndex);
    }

    /**
     * Exposes the requested page so a finished result can be matched to the page it answers.
     */
    public int getPageIndex() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return pageIndex;
    }

    @Override
    protected Object run() throws Exception {
        return loadBookInfo();
    }
}
