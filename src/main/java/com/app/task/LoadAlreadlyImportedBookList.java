/*
 * Returns the map from BookDao.queryForImported as the task result, with no further processing.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;

import java.util.Map;

public class LoadAlreadlyImportedBookList extends BaseRoboAsyncTask {
    @Inject
    BookDao bookDao;

    public LoadAlreadlyImportedBookList(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return bookDao.queryForImported();
    }
}
