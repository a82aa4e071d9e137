/*
 * Downloads the app-type book list from BookApi and stores each book under the task's group id,
 * marked with primary category "1" and one shared download time.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import app.ad.BookList;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import java.util.List;

public class SaveBookListTask extends BaseRoboAsyncTask {

    private int groupId = 0;
    @Inject
    BookDao bookDao;
    @Inject
    BookApi api;

    @Override
    public Object run() throws Exception {
        return fetchAndSaveBooks();
    }

    public SaveBookListTask(Context ctx, int groupId) {
        super(ctx);
        this.groupId = groupId;
    }

    public Boolean fetchAndSaveBooks() throws Exception {
        List<Book> books = null;
        try {
            BookList list = api.getAppTypeBooks();
            if (list != null) {
                books = list.getBooks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is false only when the list could not be fetched or is empty. Once saving
        // starts, the result is true even if every save throws, since per-book failures are logged
        // and skipped.
        if (books == null || books.size() == 0) {
            return false;
        }
        // Taken once, so all books from one run carry the same timestamp.
        long downloadTime = System.currentTimeMillis();
        for (Book b : books) {
            try {
                b.setPrimaryCategory("1");
                b.setDownloadTime(downloadTime);
                b.setGroupId(groupId);
                bookDao.saveBook(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public int getGroupId() {
        return groupId;
    }

}
