/*
 * The base task's run() calls fetchBooks, which passes the stored typeId and page to the injected
 * book service's keyword search and returns its list as is. Both values are set only in the
 * constructor, so each page needs a new task, and getPage lets a result handler match results to
 * the page it requested.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;

import app.api.BookApi;

import java.util.List;

/**
 * Loads one page of books by keyword, with typeId passed as the keyword.
 */
public class KeywordSearchTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookService;

    private String typeId;
    private int page;

    @Override
    protected Object run() throws Exception {
        return fetchBooks();
    }

    public KeywordSearchTask(Context context, String typeId, int page) {
        super(context);
        this.typeId = typeId;
        this.page = page;
    }

    /**
     * Nothing checks typeId or page here, so a null or empty typeId reaches the service unchanged.
     */
    protected List<Book> fetchBooks() throws Exception {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return bookService.getBooksByKeyWords(typeId, page);
    }

    /**
     * The page given at construction. It never changes.
     */
    public int getPage() {
        if(System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        return page;
    }
}
