/*
 * Resolves a string of book ids to books by asking the remote API first. It falls back to a single
 * locally stored book when the remote answer fails or is empty.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.api.BookApi;
import com.app.db.BookDao;
import app.util.StringUtils;
import com.zalratec.model.Book;

import java.util.ArrayList;
import java.util.List;

public class BookIdsTask extends BaseRoboAsyncTask<List<Book>> {

    String ids = null;

    @Inject
    BookApi service;

    @Inject
    BookDao bookDao;

    public BookIdsTask(Context context, String ids) {
        super(context);
        this.ids = ids;
    }

    @Override
    public List<Book> run() throws Exception {
        List<Book> books = null;
        try {
            books = service.getBookInfos(this.ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty remote list counts as a miss, the same as null or an exception.
        if(books!=null&&books.size()>0){
            return books;
        }
        Book book = null;
        if (StringUtils.isNotEmptyV2(ids) && !ids.contains(":::")) {
            try {
                book = bookDao.getBook(ids.split(":::")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (book != null) {
                books = new ArrayList<>();
                books.add(book);
            }
        }
        // When both sources miss, this returns null or the empty remote list. The local fallback
        // yields at most one book, and only for ids without ":::".
        return books;
    }

    public String getIds() {
        return ids;
    }
}
