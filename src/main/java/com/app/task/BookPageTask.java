/*
 * Loads one page of books for a tag, converts each page item to a Book and remembers whether the
 * server marked the page as the last. The endpoint depends on the app-wide special mode and,
 * within it, on remoteMode. Callers set remoteMode through the chainable setter before the task
 * runs.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.activity.MainActivityV2;
import com.kk.base.BaseRoboAsyncTask;
import app.api.BookApi;
import com.zalratec.model.Book;
import com.zalratec.model.BookItem3;
import com.zalratec.model.BookPage4;

import java.util.ArrayList;
import java.util.List;

public class BookPageTask extends BaseRoboAsyncTask {

    boolean end;
    String tagId = null;
    volatile boolean remoteMode = false;

    int page = 0;

    @Inject
    BookApi bookService;

    public BookPageTask(Context context, String tagId, int page) {
        super(context);
        this.tagId = tagId;
        this.page = page;
    }

    public BookPageTask setRemoteMode(boolean remoteMode) {
        this.remoteMode = remoteMode;
        return this;
    }

    @Override
    public Object run() throws Exception {
        return loadBooks();
    }

    public List<Book> loadBooks() throws Exception {
        BookPage4 bookPage = null;
        if (MainActivityV2.isSpecialMode()) {
            if (remoteMode) {
                bookPage = bookService.getFreeBookTagBooksTwo(tagId, page);
            } else {
                bookPage = bookService.getFreeBookTagBooks(tagId, page);
            }
        } else {
            bookPage = bookService.getBookTagBooks(tagId, page);
        }
        // A null page returns null and leaves end at its previous value.
        if (bookPage == null) {
            return null;
        }
        this.end = bookPage.isEnd();
        // A null item list would throw here. Item order is kept in the returned list.
        List<BookItem3> books = bookPage.getBooks();
        List<Book> list = new ArrayList<Book>();
        for (BookItem3 item : books) {
            list.add(item.toBook());
        }
        return list;
    }

    public boolean isEnd() {
        return end;
    }
}
