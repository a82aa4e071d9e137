/*
 * Fetches one page of a book ranking from the remote API after normalising the paging arguments;
 * getPage reports the page actually requested.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.api.BookApi;
import app.util.StringUtils;
import com.zalratec.model.Book;

import java.util.List;

public class BookRankTask extends BaseRoboAsyncTask {

    @Inject
    BookApi bookService;

    private String rankId;

    private int page;

    private int pageSize;

    public BookRankTask(Context context, String rankID, int page, int pageSize) {
        super(context);
        this.rankId = rankID;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected Object run() throws Exception {
        return loadBooks();
    }

    protected List<Book> loadBooks() throws Exception {
        // A missing rank id is rejected with IllegalArgumentException before any request is made.
        if (StringUtils.isEmptyV2(rankId))
            throw new IllegalArgumentException(
                    "BookListByRankIDTask [rankID is null]");

        // Page numbers start at 1, so 0 or a negative page becomes 1.
        if (page <= 0)
            page = 1;
        // Only 0, 1 and 2 pass through unchanged; for example, 5 or -1 becomes 0.
        if (pageSize > 2 || pageSize < 0)
            pageSize = 0;

        return bookService.getBooksByRank(rankId, page, pageSize);
    }

    public int getPage() {
        return page;
    }

}
