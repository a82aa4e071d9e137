/*
 * Finds the most recently read book. It reads a comma-separated record string from ReadRecordDao
 * and asks BookDao for the book whose id is the record's first field. getRetryCount returns 0 in
 * place of the base class value.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import com.zalratec.model.Book;

import app.util.StringUtils;

public class LoadLastReadBookTask extends BaseRoboAsyncTask {


    @Inject
    ReadRecordDao settingStore;

    @Inject
    BookDao bookDao;

    public LoadLastReadBookTask(Context context) {
        super(context);
    }

    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return false;
    }

    @Override
    public Book run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        String lastReadBook = settingStore.getLastReadBookStr();
        // An empty or missing record gives a null result without querying BookDao.
        if (StringUtils.isEmptyV2(lastReadBook)) {
            return null;
        }
        // Only the first field is used; for example, "abc,12,3" looks up book "abc". A string
        // without commas is used whole.
        String[] items = lastReadBook.split(",");
        return bookDao.getBook(items[0]);
    }

    @Override
    protected int getRetryCount() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return 0;
    }
}
