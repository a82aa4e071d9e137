/*
 * Background task that loads one page of a tag's book groups from
 * BookApi.getJingxuanTagInfoBigData. It uses the tag id and page index fixed at construction and
 * returns a BookTagPage as an untyped result.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookTagPage;

import app.api.BookApi;

/**
 * 加载标签列表
 */
public class BookTagListTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookApi;

    private String tagId;
    private int pageIndex;

    public BookTagListTask(Context context, String tagId, int pageIndex) {
        super(context);
        this.tagId = tagId;
        this.pageIndex = pageIndex;
    }

    /**
     * Passes tagId and pageIndex straight to getJingxuanTagInfoBigData; unlike TagListFetcher, it applies
     * no source marking to the result.
     */
    protected BookTagPage loadPage() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookApi.getJingxuanTagInfoBigData(tagId, pageIndex);
    }

    /**
     * Exposes the requested page so a handler can tell which page a finished task answered. Each
     * task fetches exactly one page.
     */
    public int getPageIndex() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return pageIndex;
    }

    @Override
    protected Object run() throws Exception {
        return loadPage();
    }
}
