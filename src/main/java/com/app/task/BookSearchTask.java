/*
 * Fetches tag info for a book, choosing the lookup by book ID when one is given and by the name
 * field otherwise; run returns that list directly.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookTagInfo;

import app.api.BookApi;

import java.util.List;

public class BookSearchTask extends BaseRoboAsyncTask {

    @Inject
    BookApi bookService;

    private String queryId;

    private String queryName;

    public BookSearchTask(Context context, String queryId, String queryName) {
        super(context);
        this.queryId = queryId;
        this.queryName = queryName;
    }

    protected List<BookTagInfo> loadSearchResults() throws Exception {
        // The ID wins whenever it has non-blank text, e.g. ID " 42 " with name "x" calls
        // getTagsByBookId("42"); the name is only checked for blankness and is passed untrimmed.
        // Both null or blank yields null with no service call.
        if (queryId != null && queryId.trim().length() > 0) {
            return this.bookService.getTagsByBookId(queryId.trim());
        } else if (queryName != null && queryName.trim().length() > 0) {
            return this.bookService.getTagsByCid(queryName);
        } else {
            return null;
        }
    }

    @Override
    protected Object run() throws Exception {
        return loadSearchResults();
    }

    @Override
    protected boolean isOpened() {
        return true;
    }
}
