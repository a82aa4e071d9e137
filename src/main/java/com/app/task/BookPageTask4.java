/*
 * Fetches one page of a chapter's discussion list from the injected RemoteApi and returns the
 * resulting DiscussPage as the task result.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.DiscussPage;

/**
 * 获取书评列表
 */
public class BookPageTask4 extends BaseRoboAsyncTask {

    /**
     * Injected service read only by fetchChapterDiscuss.
     */
    @Inject
    RemoteApi bookService;

    /**
     * 章节id
     */
    private String chapId;

    /**
     * 页码
     */
    private int page;

    /**
     * 显示的数量
     */
    private int size;

    public BookPageTask4(Context context, String chapId, int page, int size) {
        super(context);
        this.chapId = chapId;
        this.page = page;
        this.size = size;
    }

    @Override
    protected Object run() throws Exception {
        return fetchChapterDiscuss();
    }

    /**
     * chapId, page and size go to getChapterDiscuss unchanged.
     */
    protected DiscussPage fetchChapterDiscuss() throws Exception {
        return bookService.getChapterDiscuss(chapId, page, size);
    }

    /**
     * Returns the page number this task requested, so a result can be matched to its page.
     */
    public int getPage() {
        return page;
    }

}
