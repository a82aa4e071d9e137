/*
 * Runs one remote query per book ID concurrently and collects the non-empty answers. queryAll
 * creates a fixed thread pool sized to the ID count, submits a BookQueryCallable for each ID and
 * waits on a latch that every callable counts down. It then reads each Future in submission order
 * and appends non-empty lists to results, which getResults exposes once run has completed.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.AdvertItem2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ParallelBookQueryTask extends BaseRoboAsyncTask {
    private final List<String> bookIds;
    /**
     * Null or empty answers are not added, so its size can be smaller than bookIds and positions
     * need not line up with the IDs.
     */
    private final List<List<AdvertItem2>> results = new ArrayList<List<AdvertItem2>>();

    @Override
    public Object run() throws Exception {
        return queryAll();
    }

    public ParallelBookQueryTask(Context context, List<String> bookIds) {
        super(context);
        this.bookIds = bookIds;
    }

    public Void queryAll() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        if (bookIds == null || bookIds.size() == 0) {
            return null;
        }
        final int count = bookIds.size();
        // One thread per ID, so all queries run at the same time.
        ExecutorService threadPool = Executors.newFixedThreadPool(count);
        final CountDownLatch cdl = new CountDownLatch(count);

        List<Future<?>> futureList = new ArrayList<Future<?>>();
        for (int i = 0; i < count; i++) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            futureList.add(threadPool.submit(new BookQueryCallable(bookIds
                    .get(i), cdl)));
        }

        try {
            // Every callable counts down in finally, so the latch reaches zero even when queries
            // fail.
            cdl.await();
            // 关闭线程池
            threadPool.shutdown();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        } finally {

            // Collection runs in finally, so it happens even if the wait throws; each future.get
            // blocks until its callable has finished.
            for (Future<?> future : futureList) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                List<AdvertItem2> data = (List<AdvertItem2>) future.get();
                if (data != null && data.size() > 0) {
                    results.add(data);
                }
            }
        }

        return null;
    }

    public List<List<AdvertItem2>> getResults() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return results;
    }

    public static class BookQueryCallable implements Callable<Object> {
        private final String bookId;

        private final CountDownLatch latch;

        private BookQueryCallable(String bookId, CountDownLatch latch) {
            this.bookId = bookId;
            this.latch = latch;
        }

        @Override
        public Object call() throws Exception {
            return queryBooks();
        }

        public List<AdvertItem2> queryBooks() throws Exception {
            // Exceptions are logged and turned into null, so the matching Future yields null
            // instead of throwing.
            try {
                return RemoteApi.getInstance()
                        .getContentAdvertSelf(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                latch.countDown();
            }
            return null;
        }
    }
}
