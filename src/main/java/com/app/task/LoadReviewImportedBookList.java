/*
 * Queries the local book database for the imported books to be shown for book review and returns
 * the DAO's map as the task result, with no further processing.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.google.inject.Inject;

import java.util.Map;

public class LoadReviewImportedBookList extends BaseRoboAsyncTask {

    @Inject
    BookDao dao;

    @Override
    protected Object run() throws Exception {
        return loadImportedBookList();
    }

    public LoadReviewImportedBookList(Context context) {
        super(context);
    }

    protected Map<String, String> loadImportedBookList() throws Exception {
        return dao.queryForImportedToBookReview();
    }
}
