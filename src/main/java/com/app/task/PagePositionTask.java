/*
 * Background task that reads the saved page position records for one book id from the local
 * PageInfoRecordDao. It returns the list as an untyped result, makes no network call and passes
 * any DAO exception to the task runner.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.PageInfoRecordDao;
import com.zalratec.model.PagePositionRecord;

import java.util.List;

/**
 * 加载页面位置
 */
public class PagePositionTask extends BaseRoboAsyncTask {
    @Inject
    PageInfoRecordDao bookDao;

    private String bookId;

    public PagePositionTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected List<PagePositionRecord> loadPagePositions() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bookDao.getPageInfoPositionRecordListByBookId(bookId);
    }

    @Override
    protected Object run() throws Exception {
        return loadPagePositions();
    }
}
