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

    @Inject
    RemoteApi bookService;

    /**
     * 书籍id
     */
    private String key;

    /**
     * 页码
     */
    private int page;

    /**
     * 显示的数量
     */
    private int size;

    public BookPageTask4(Context context, String key, int page, int size) {
        super(context);
        this.key = key;
        this.page = page;
        this.size = size;
    }

    @Override
    protected Object run() throws Exception {
        return fetchPage();
    }

    /**
     * key, page and size go to getChapterDiscuss unchanged.
     */
    protected DiscussPage fetchPage() throws Exception {
        return bookService.getChapterDiscuss(key, page, size);
    }

    /**
     * The page is kept so a result can be tied to the page it requested.
     */
    public int getPage() {
        return page;
    }

}
