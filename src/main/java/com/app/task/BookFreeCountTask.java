/*
 * Returns a book's free count, reading it from the local BookExtraInfo store first and asking
 * BookApi only when no record exists; a positive answer from the API is stored, so later runs stay
 * local.
 */
package com.app.task;

import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookExtraInfoDao;
import com.zalratec.model.BookExtraInfo;

public class BookFreeCountTask extends BaseRoboAsyncTask {
    @Inject
    BookApi api;
    @Inject
    BookExtraInfoDao bookExtraDao;
    final String bookId;

    public BookFreeCountTask(Context ctx, String bookId) {
        super(ctx);
        this.bookId = bookId;
    }

    @Override
    public Object run() throws Exception {
        return loadFreeCount();
    }

    public Integer loadFreeCount() throws Exception {
        // Stays 0 if the lookup or the API call throws, so callers get 0 on failure. If the API
        // succeeds but saving throws, the fetched count is still returned.
        int count = 0;
        try {
            BookExtraInfo info = bookExtraDao.getBookExtraInfo(bookId);
            if (info != null) {
                return info.getFreeCount();
            }

            count = api.getDefaultInt(bookId);

            // Zero or negative counts are not saved, so the API is asked again on the next run.
            if (count > 0) {
                info = new BookExtraInfo();
                info.setBookId(bookId);
                info.setFreeCount(count);
                bookExtraDao.saveOrUpdate(info);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return count;
    }

}
