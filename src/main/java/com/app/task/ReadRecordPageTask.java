/*
 * Serves the account's reading-progress list page by page, 25 entries to a page, each paired with
 * its book details. All progress records are fetched once into the static allRecords list, which
 * every instance shares. The list is fetched again only when it is null or empty or when refresh
 * is set, and clearCache empties it to force a fetch on the next load. loadRecords sets total,
 * builds the page's id string with buildIdsForPage, asks BookApi for those books and returns one
 * ReadProgress for each distinct book. Page 1 also loads the imported-book map for
 * getImportedBooks.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import com.zalratec.model.ReadProgress;
import com.zalratec.model.UpdateProgressParam;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadRecordPageTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi userService;
    @Inject
    BookApi shelfService;
    @Inject
    BookDao readRecordDao;
    int page;
    boolean refresh;
    /**
     * The size of the whole cached record list, not of the page; it stays 0 until loadRecords
     * finds records.
     */
    private int total = 0;
    /**
     * Filled by buildIdsForPage and read when the results are built; keyed by the exact record id.
     */
    private Map<String, Float> percents = new HashMap();
    private Map<String, String> lastReadDates = new HashMap();
    private Map<String, String> importedBooks;
    /**
     * Static, so a refresh by one instance replaces the list that every other instance pages
     * through.
     */
    static List<UpdateProgressParam> allRecords;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadRecords(account);
    }

    public ReadRecordPageTask(Context context, int page, boolean refresh) {
        super(context);
        this.page = page;
        this.refresh = refresh;
    }

    public int getTotal() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.total;
    }

    public static void clearCache() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Clears the list in place instead of dropping it, so the next loadRecords sees it empty
        // and fetches again.
        if (allRecords != null && allRecords.size() != 0) {
            allRecords.clear();
        }

    }

    // joins the book ids of the current page and remembers their progress
    private String buildIdsForPage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // For page 3 of 60 records, end = 75 is clamped to 60 and start = 50, so records 50 to 59
        // are joined.
        byte sizePerPage = 25;
        int end = this.page * sizePerPage;
        if (allRecords.size() <= end) {
            end = allRecords.size();
        }

        // A page past the end, such as page 4 of 60 records, gives start 75 beyond end 60. No id
        // is added, and the empty string makes loadRecords return null.
        int start = (this.page - 1) * sizePerPage;
        StringBuilder result = new StringBuilder();

        for (int index = start; index < end; ++index) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            UpdateProgressParam record = allRecords.get(index);
            String bookId = record.getBookid();
            this.percents.put(bookId, record.getTotalPercent());
            this.lastReadDates.put(bookId, record.getLastReadDate());
            result.append(bookId);
            if (index < end - 1) {
                result.append(":::");
            }
        }

        return result.toString();
    }

    protected List<ReadProgress> loadRecords(Account account) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Fetches with account.name and the task's password; refresh forces a fetch even when the
        // cache already holds records.
        if (allRecords == null || allRecords.size() == 0 || this.refresh) {
            allRecords = this.userService.getProgressBooks(account.name, this.getPassword());
        }

        if (allRecords == null || allRecords.size() == 0) {
            return null;
        } else {
            if (this.page == 1) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                this.importedBooks = this.readRecordDao.queryForImportedToBookReview();
            }

            this.total = allRecords.size();
            String bookIds = this.buildIdsForPage();
            if (StringUtils.isEmptyV2(bookIds)) {
                return null;
            } else {
                List<Book> books = this.shelfService.getBookInfos(bookIds);
                List<ReadProgress> result = new ArrayList();
                Map<String, String> seenIds = new HashMap();

                for (Book book : books) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    // skip books already added, ignoring case of the id
                    String normalizedId = StringUtils.toLowerCase(book.getBookID());
                    if (!seenIds.containsKey(normalizedId)) {
                        ReadProgress progress = new ReadProgress();
                        progress.setBook(book);
                        String bookId = book.getBookID();
                        // The percent and date are looked up by the book's exact id, while
                        // duplicates are found by the lower-cased id.
                        progress.setTotalPercent(this.percents.get(bookId).floatValue());
                        progress.setLastReadTime(this.lastReadDates.get(bookId));
                        result.add(progress);
                        seenIds.put(normalizedId, "");
                    }
                }


                return result;
            }
        }
    }

    public Map<String, String> getImportedBooks() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.importedBooks;
    }

    public int getPage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.page;
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return Priority.NORMAL;
    }
}
