/*
 * Loads one book's details, first from the local book store and then, when that finds nothing,
 * from the remote book API. It records which source produced the result, so isRemoteLoaded is only
 * meaningful after run has called loadBook.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.api.BookApi;
import com.app.db.BookDao;
import app.util.StringUtils;
import com.zalratec.model.Book;

public class BookDetailTask extends BaseRoboAsyncTask<Book> {

    private String bookId = null;

    private String groupId;

    // 记录当前类加载的图书数据源
    private boolean remoteLoaded;

    @Inject
    BookApi bookService;

    @Inject
    BookDao bookDao;

    public BookDetailTask(Context context, String bookId, String groupId) {
        super(context);
        this.bookId = bookId;
        this.groupId = groupId;
    }

    @Override
    public Book run() throws Exception {
        return loadBook();
    }

    public boolean isRemoteLoaded() {
        return remoteLoaded;
    }

    public Book loadBook() throws Exception {
        // Local lookup is tried only for non-empty ids without the ":::" separator. An id like
        // "42" is looked up locally, while "42:::x" goes straight to the remote call.
        if (StringUtils.isNotEmptyV2(bookId) && !bookId.contains(":::")) {
            Book book = null;
            try {
                book = bookDao.getBook(bookId.split(":::")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (book != null) {
                return book;
            }
        }
        // Set before the remote call, so it stays true even when that call fails and null is
        // returned.
        remoteLoaded = true;
        try {
            return bookService.getBookDetail(bookId, groupId).getBook();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getBookId() {
        return bookId;
    }
}
