/*
 * Builds a tag home page by merging two BookApi responses fetched in parallel. When no book id is
 * given, loadBookTags first resolves one from the primary titles for the default tag type and
 * records the matching title. It then runs BookTagsFetcher and TagListFetcher on a thread pool and
 * waits on a shared latch until both finish. The second response's groups are appended after the
 * first's. The marked second response and the chosen title stay on the task, readable through
 * getTagList and getPrimaryTitle after the run.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.task.TaskService;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.BookGroup2;
import com.zalratec.model.BookItem3;
import com.zalratec.model.BookTagPage;
import com.zalratec.model.HomePage;
import com.zalratec.model.TitleItem;
import com.zalratec.model.TitleList;
import com.app.util.PreferenceStore;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.api.BookApi;
import app.util.StringUtils;

/**
 * 加载书籍标签列表
 */
public class BookTagsTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookApi;

    /**
     * Volatile so that the write made by the thread running loadBookTags is visible to a thread
     * that later calls getTagList. It is null until that assignment.
     */
    private volatile BookTagPage tagList = null;
    /**
     * Set only when loadBookTags had to resolve the book id itself and found a matching title;
     * otherwise it stays null.
     */
    private TitleItem primaryTitle;
    private String bigTagType;
    private String bookId;

    public BookTagsTask(Context context, String bigTagType, String bookId) {
        super(context);
        this.bigTagType = bigTagType;
        this.bookId = bookId;
    }

    protected HomePage loadBookTags() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // With no book id, the id used for both requests is taken from the first primary title
        // whose event-data tag type equals bigTagType, ignoring case. For example, bigTagType
        // "woman" matches a title tagged "Woman".
        if (StringUtils.isEmptyV2(bookId)) {
            String defaultTagType = getDefaultBigTagType();
            TitleList titles = bookApi.getPrimaryTitle(defaultTagType);
            // The title request uses the preference-derived type even when bigTagType was supplied
            // by the caller.
            if (titles == null || titles.getPrimaryTitle() == null || titles.getPrimaryTitle().size() == 0) {
                throw new Exception("数据获取错误【标题】");
            }

            //默认当前性别
            if (StringUtils.isEmptyV2(bigTagType)) {
                bigTagType = defaultTagType;
            }

            String firstTagId = "";
            for (TitleItem title : titles.getPrimaryTitle()) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // Titles lacking event data or an id are skipped. If none match, bookId stays
                // empty and both fetches still run with it.
                if (title.getEventData() != null && !StringUtils.isEmptyV2(title.getId()) && bigTagType.equalsIgnoreCase(title.getEventData().getBigTagType())) {
                    firstTagId = title.getId();
                    primaryTitle = title;
                    break;
                }
            }

            if (StringUtils.isNotEmptyV2(firstTagId)) {
                bookId = firstTagId;
            }
        }

        //并行发起两个请求
        final ExecutorService executorService = Executors.newFixedThreadPool(TaskService.getCorePoolSize() + 1);
        CountDownLatch latch = new CountDownLatch(2);
        Future<HomePage> bcf = executorService.submit(new BookTagsFetcher(latch, bigTagType, bookId));
        // TagListFetcher is given bigTagType, which it passes to getJingxuanTagInfoBigData as its id.
        Future<BookTagPage> bdf = executorService.submit(new TagListFetcher(latch, bigTagType));

        try {
            latch.await();
            executorService.shutdown();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

        // Neither get throws for request failures, because each fetcher catches its exception and
        // returns null instead.
        HomePage tagHomePage = bcf.get();
        BookTagPage bookTagPage = bdf.get();
        tagList = bookTagPage;

        // Only the case where both responses are empty is an error. One non-empty response is
        // enough, and it is returned merged.
        boolean bcError = tagHomePage == null || tagHomePage.getBookTags() == null || tagHomePage.getBookTags().size() == 0;
        boolean bdError = bookTagPage == null || bookTagPage.getBookTags() == null || bookTagPage.getBookTags().size() == 0;
        if (bcError && bdError) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            throw new Exception("数据获取错误");
        }

        if (tagHomePage == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            tagHomePage = new HomePage();
        }

        //合并接口数据
        if (bookTagPage != null && bookTagPage.getBookTags() != null && bookTagPage.getBookTags().size() > 0) {
            tagHomePage.getBookTags().addAll(bookTagPage.getBookTags());
        }

        return tagHomePage;
    }

    /**
     * Maps the stored hobby value to a tag type: 1 gives Man, 2 gives Woman, 22 gives Publish and
     * 3 gives Free. Any other value falls back to Woman.
     */
    private static String getDefaultBigTagType() {
        int lastValue = PreferenceStore.getHobbyLastSendTagId();
        if (lastValue == 1) {
            return "Man";
        } else if (lastValue == 2) {
            return "Woman";
        } else if (lastValue == 22) {
            return "Publish";
        } else if (lastValue == 3) {
            return "Free";
        }
        return "Woman";
    }

    @Override
    protected Object run() throws Exception {
        return loadBookTags();
    }

    public BookTagPage getTagList() {
        return tagList;
    }

    public TitleItem getPrimaryTitle() {
        return primaryTitle;
    }

    /**
     * Requests page 1 of getJingxuanTagInfoBigData through its own BookApi.create() instance
     * rather than the injected one. It then stamps the groups and books before returning.
     */
    private static class TagListFetcher implements Callable<BookTagPage> {
        private final CountDownLatch latch;
        private final String bookId;

        private TagListFetcher(CountDownLatch latch, String bookId) {
            this.latch = latch;
            this.bookId = bookId;
        }

        public BookTagPage fetch() throws Exception {
            BookTagPage itemListree_books = null;
            try {
                itemListree_books = BookApi.create().getJingxuanTagInfoBigData(bookId, 1);
                markBooks(itemListree_books);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                latch.countDown();
            }
            return itemListree_books;
        }

        /**
         * Sets tagDataSource 3 on every group and tmpFromStatus 2 on every book in it. Null or
         * empty pages, and groups without books, are skipped.
         */
        private void markBooks(BookTagPage itemListree_books) {
            if (itemListree_books == null || itemListree_books.getBookTags() == null || itemListree_books.getBookTags().size() == 0) {
                return;
            }
            for (BookGroup2 classify : itemListree_books.getBookTags()) {
                classify.setTagDataSource(3);
                List<BookItem3> books = classify.getBooks();
                if (books != null && books.size() != 0) {
                    for (BookItem3 book : books) {
                        book.setTmpFromStatus(2);
                    }
                }
            }
        }

        @Override
        public BookTagPage call() throws Exception {
            return fetch();
        }
    }

    /**
     * Fetches the HomePage for the tag type and book id via getJingxuanTagInfoS. Failures are
     * logged and turned into a null result.
     */
    private static class BookTagsFetcher implements Callable<HomePage> {
        private final CountDownLatch latch;
        private final String bigTagType;
        private final String bookId;

        private BookTagsFetcher(CountDownLatch latch, String bigTagType, String bookId) {
            this.latch = latch;
            this.bigTagType = bigTagType;
            this.bookId = bookId;
        }

        public HomePage fetch() throws Exception {
            try {
                return BookApi.create().getJingxuanTagInfoS(bigTagType, bookId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                latch.countDown();
            }
            return null;
        }

        @Override
        public HomePage call() throws Exception {
            return fetch();
        }
    }
}
