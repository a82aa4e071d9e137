/*
 * Records a chapter count for each recently read book that has no BookExtraStore entry yet,
 * provided a downloaded chapter list exists for it. Book ids come from ReadRecordDao. Books come
 * from BookDao with the filter {101, 102}. Counts come from
 * DownloadOnLineFreeBookTask.getChapterSizeIfExists, and new entries are created in
 * BookExtraStore.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.app.db.BookExtraStore;
import com.app.db.ReadRecordDao;
import com.kk.task.online.DownloadOnLineFreeBookTask;
import com.zalratec.model.Book;
import com.zalratec.model.BookUpdateInfo2;

import java.util.List;

/**
 * 给未缓存的章节信息设置章节数量信息
 */
public class LoadChapterCountTask extends BaseRoboAsyncTask {


    @Inject
    ReadRecordDao lastReadBookInfo;

    @Inject
    BookDao bookDao;

    public LoadChapterCountTask(Context context) {
        super(context);
    }

    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return false;
    }

    @Override
    protected Void run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // Called once before the loop, which both queries and fills BookExtraStore.
        BookExtraStore.loadInit();
        List<String> bookIdList = lastReadBookInfo.getBookIdList();
        List<Book> bookListByIds = bookDao.getBookListByIds(bookIdList, new int[]{101, 102});
        // A null or empty book list ends the task without doing anything.
        if (bookListByIds != null && bookListByIds.size() != 0) {
            for (Book item : bookListByIds) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                try {
                    // Books that already have an entry are skipped, so existing counts are never
                    // overwritten.
                    if (BookExtraStore.getBookExtraInfo(item.getBookID()) != null) {
                        continue;
                    }

                    int size = DownloadOnLineFreeBookTask.getChapterSizeIfExists(item.getBookID());
                    // A size of zero or less stores nothing. For example, a size of 120 creates an
                    // entry for that book with 120.
                    if (size > 0) {
                        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                        BookExtraStore.create(BookUpdateInfo2.getInstance(item.getBookID(), size));
                    }
                } catch (Exception e) {
                    if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
