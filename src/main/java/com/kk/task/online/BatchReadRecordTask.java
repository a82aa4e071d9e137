/*
 * Looks up update flags for the books that have a read record, in parallel batches, and returns
 * them keyed by book id. The book list is cut into batches of 20 ids, and each batch becomes a
 * BookInfoLoader run on a fixed thread pool. All loaders write into one shared ConcurrentHashMap.
 * A CountDownLatch sized to the batch count makes the calling thread wait until every loader has
 * finished, whether it succeeded or failed, before the map is returned.
 */
package com.kk.task.online;

import android.content.Context;

import com.aa.sdk.task.TaskService;
import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.ReadRecordDao;
import com.zalratec.model.LegacyBookUpdate;
import com.zalratec.model.BookUpdateInfo;
import com.zalratec.model.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchReadRecordTask extends BaseRoboAsyncTask {

    @Inject
    ReadRecordDao readRecordDao;

    List<Book> bookList;
    private volatile boolean cancelled = false;

    @Override
    protected Object run() throws Exception {
        return loadBookInfos();
    }

    public BatchReadRecordTask(Context context, List<Book> bookList) {
        super(context);
        this.bookList = bookList;
    }

    protected Map<String, LegacyBookUpdate> loadBookInfos() throws Exception {
        final ConcurrentHashMap<String, LegacyBookUpdate> bookInfos = new ConcurrentHashMap<String, LegacyBookUpdate>();
        int batchSize = 20;
        int size = bookList.size();
        int allCount = 0;
        // The batch count is the ceiling of size / 20. For 45 books, 45 % 20 is 5, so 45 / 20 + 1
        // gives 3 batches, covering indexes 0-19, 20-39 and 40-44. An empty list gives 0 batches
        // and a latch of 0, so an empty map comes back at once.
        allCount = (size % batchSize) == 0 ? size / batchSize : (size / batchSize) + 1;
        ExecutorService executor = Executors.newFixedThreadPool(TaskService.getCorePoolSize() + 1);
        final CountDownLatch countDownLatch = new CountDownLatch(allCount);
        //提交执行计划
        for (int i = 0; i < allCount; i++) {
            final List<String> bookIds = new ArrayList<String>();
            for (int j = i * batchSize; j < ((i + 1) * batchSize); j++) {
                if (j < size) {
                    String bookId = bookList.get(j).getBookID();
                    try {
                        // Books without a read record are skipped. If the lookup throws, the error
                        // is only printed and the id is still added.
                        if (readRecordDao.getReadRecord(bookId) == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bookIds.add(bookId);
                } else {
                    break;
                }
            }
            // A batch may be empty when none of its books has a read record. It is still
            // submitted, because the latch counts one per batch and would not reach zero without
            // it.
            executor.submit(new BookInfoLoader(bookIds, bookInfos, countDownLatch));
        }
        try {
            //等待所有的任务完成
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            throw e;
        } finally {
            // The pool is shut down once the wait ends, even if it was interrupted. An interrupted
            // wait is rethrown, so a partial map is never returned.
            executor.shutdown();
        }

        return bookInfos;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public List<Book> getBookList() {
        return bookList;
    }


    /**
     * Runs one server request for its batch and stores each converted entry under the entry's own
     * book id. An entry whose id is already in the shared map overwrites it.
     */
    public static class BookInfoLoader implements Runnable {
        final List<String> bookIds;
        final ConcurrentHashMap<String, LegacyBookUpdate> results;
        final CountDownLatch doneLatch;

        public BookInfoLoader(List<String> bookIds, ConcurrentHashMap<String, LegacyBookUpdate> results, CountDownLatch doneLatch) {
            this.bookIds = bookIds;
            this.results = results;
            this.doneLatch = doneLatch;
        }

        @Override
        public void run() {

            try {
                BookApi api = new BookApi();
                List<BookUpdateInfo> bookInfoList = api.getUpdateFlags(bookIds);
                if (bookInfoList != null && bookInfoList.size() > 0) {
                    for (BookUpdateInfo b : bookInfoList) {
                        try {
                            LegacyBookUpdate old = b.toOldModel();
                            results.put(old.getBookId(), old);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // The countdown sits in finally, so it runs after any Throwable. This keeps the
                // waiting thread from blocking forever, and a failed batch just leaves its books
                // out of the map.
                doneLatch.countDown();
            }
        }
    }

}
