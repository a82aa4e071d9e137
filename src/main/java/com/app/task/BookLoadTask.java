/*
 * Opens a book for reading by fetching the book and its online chapter list in parallel, then
 * pointing the stored read record at the requested chapter before returning the book. loadBook
 * submits two callables to a two-thread pool, and they share a CountDownLatch of count two. Each
 * callable counts down in a finally block, so await returns once both have finished, whether they
 * succeeded or not. The book comes from the local store or, failing that, from the remote API, in
 * which case it is saved locally.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import app.api.BookApi;
import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import app.ebook.OnlineChapterLoader;
import app.util.StringUtils;
import com.kk.reader.core.BookReadRecord;
import com.zalratec.model.Book;
import com.zalratec.model.Chapter;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BookLoadTask extends BaseRoboAsyncTask {

    private String bookId = null;

    private String chapterId = null;

    @Inject
    BookDao bookDao;

    @Inject
    ReadRecordDao readRecordDao;

    @Inject
    BookApi bookService;

    public BookLoadTask(Context context, String bookId, String chapterId) {
        super(context);
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    protected Object run() throws Exception {
        return loadBook();
    }

    protected Book loadBook() throws Exception {
        // An empty id returns null without starting any threads.
        if (StringUtils.isEmptyV2(bookId)) {
            return null;
        }
        ExecutorService executorService = Executors.newFixedThreadPool(2);
        CountDownLatch latch = new CountDownLatch(2);
        BookFetchCallable bookFetchCallable = new BookFetchCallable(bookId, bookDao, latch);
        Future<Book> future = executorService.submit(bookFetchCallable);

        ChapterListCallable callable = new ChapterListCallable(bookId, latch);
        Future<List<Chapter>> chapters = executorService.submit(callable);
        try {
            // If the wait is interrupted, the finally block still runs and chapters.get() blocks
            // until the chapter list is ready.
            latch.await();
            executorService.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                List<Chapter> chapterList = chapters.get();
                if (chapterList != null && chapterList.size() > 0) {
                    // An existing record is reused so the other progress it holds is kept; a new
                    // one is created only when none is stored.
                    BookReadRecord readRecord = readRecordDao.getReadRecord(this.bookId);
                    if (readRecord == null) {
                        readRecord = BookReadRecord.createForBook(this.bookId);
                    }
                    for (int i = 0; i < chapterList.size(); i++) {
                        Chapter chapter = chapterList.get(i);
                        // chapterId is compared case-insensitively. A null chapterId throws here
                        // and the catch below logs it, so no record is saved. When no chapter
                        // matches, the record is saved with its previous chapter index.
                        if (this.chapterId.equalsIgnoreCase(chapter.getId())) {
                            // Stores the zero-based position of the match; for example, the third
                            // chapter in the list gives index 2.
                            readRecord.setChapterIndex(Math.max(0, i - 0));
                            break;
                        }
                    }
                    readRecordDao.saveReadRecord(readRecord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // fetchBook catches its own failures, so this yields null rather than throwing when
        // neither source has the book.
        return future.get();
    }

    public static class BookFetchCallable implements Callable<Book> {

        private final String bookId;

        private final BookDao bookDao;

        private final CountDownLatch latch;

        public BookFetchCallable(String bookId, BookDao bookDao, CountDownLatch latch) {
            this.bookId = bookId;
            this.bookDao = bookDao;
            this.latch = latch;
        }

        @Override
        public Book call() throws Exception {
            return fetchBook();
        }

        public Book fetchBook() throws Exception {
            Book book = null;
            try {

                try {
                    book = bookDao.getBook(bookId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (book == null) {
                    // The remote fallback passes an empty group id. The fetched book is marked
                    // with primary category "1" and saved, so later loads find it locally.
                    book = BookApi.create().getBookDetail(bookId, "").getBook();
                    if (book != null) {
                        book.setPrimaryCategory("1");
                        bookDao.saveBook(book);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counted down whatever happens, so loadBook's await cannot hang on this callable.
                latch.countDown();
            }
            return book;
        }
    }

    public static class ChapterListCallable implements Callable<List<Chapter>> {

        private final String bookId;

        private final CountDownLatch latch;

        public ChapterListCallable(String bookId, CountDownLatch latch) {
            this.bookId = bookId;
            this.latch = latch;
        }

        @Override
        public List<Chapter> call() throws Exception {
            return fetchChapters();
        }

        public List<Chapter> fetchChapters() throws Exception {
            List<Chapter> list = null;
            try {
                // A failure is logged and gives a null list, which loadBook treats like an empty
                // one by skipping the read record update.
                list = OnlineChapterLoader.loadChapterList(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                latch.countDown();
            }
            return list;
        }
    }

}
