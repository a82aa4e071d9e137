/*
 * Loads the book groups from BookGroupDao and returns them with an extra root group inserted at
 * index 0. That root group has id 0 and the shelf-root name.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookGroupDao;
import com.zalratec.model.BookGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载分组
 */
public class LoadBookGroupTask extends BaseRoboAsyncTask {

    @Inject
    BookGroupDao bookDao;

    public LoadBookGroupTask(Context context) {
        super(context);
    }

    @Override
    protected List<BookGroup> run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        List<BookGroup> result = bookDao.getBookGroupList();
        // A null list from the DAO becomes an empty one, so the result is then just the single
        // root group.
        if (null == result) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            result = new ArrayList<>();
        }
        // Always inserted first, so index 0 is the root group even when the DAO returned groups.
        result.add(0, new BookGroup(0, "书架根目录"));
        return result;
    }
}
