/*
 * Loads one page of reading-progress entries for a category and pairs them with book details.
 * loadRecords sends account.name, the task's password, the category and the page number to
 * getProgressBooksByCategory. It joins all returned book ids into one getBookInfos request and
 * builds one ReadProgress for each distinct book. On page 1 it also loads the imported-book map
 * from BookDao, which getImportedBooks returns.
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

public class FetchAiItemTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi userService;
    @Inject
    BookApi shelfService;
    @Inject
    BookDao readRecordDao;
    int page;
    String category;
    /**
     * Null until a page-1 run returns at least one record; runs for later pages leave it
     * untouched.
     */
    private Map<String, String> importedBooks;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadRecords(account);
    }

    public FetchAiItemTask(Context context, int page, String category) {
        super(context);
        this.page = page;
        this.category = category;
    }

    protected List<ReadProgress> loadRecords(Account account) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // The page is sent as decimal text, so page 2 goes over as "2".
        List<UpdateProgressParam> records = this.userService.getProgressBooksByCategory(account.name, this.getPassword(), this.category, "" + this.page);
        // A null or empty result returns null before the DAO query or the book lookup runs.
        if (records != null && records.size() != 0) {
            if (this.page == 1) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                this.importedBooks = this.readRecordDao.queryForImportedToBookReview();
            }

            HashMap percents = new HashMap();
            HashMap lastReadDates = new HashMap();
            StringBuilder idBuilder = new StringBuilder();

            int index;
            UpdateProgressParam record;
            String recordId;
            // All ids go into a single request with no batch limit; three records give
            // 'a:::b:::c'.
            for (index = 0; index < records.size(); ++index) {
                record = records.get(index);
                recordId = record.getBookid();
                percents.put(recordId, record.getTotalPercent());
                lastReadDates.put(recordId, record.getLastReadDate());
                idBuilder.append(recordId);
                if (index < records.size() - 1) {
                    idBuilder.append(":::");
                }
            }

            List<ReadProgress> result = new ArrayList<>();
            List<Book> books = this.shelfService.getBookInfos(idBuilder.toString());
            // The keys are lower-cased book ids; only the presence of a key is checked, and the
            // values are never read.
            HashMap seenIds = new HashMap();

            for (Book book : books) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                // skip books already added, ignoring case of the id
                String normalizedId = StringUtils.toLowerCase(book.getBookID());
                if (seenIds.containsKey(normalizedId)) {
                    continue;
                }

                ReadProgress progress = new ReadProgress();
                progress.setBook(book);
                String bookId = book.getBookID();
                // The maps are keyed by the exact record id, so the lookup uses the book's
                // original id, not the lower-cased one. When both 'AB1' and 'ab1' come back, only
                // the first one is kept.
                progress.setTotalPercent((Float) percents.get(bookId));
                progress.setLastReadTime((String) lastReadDates.get(bookId));
                // The result follows the order in which getBookInfos returned the books, not the
                // order of the records.
                result.add(progress);
                seenIds.put(normalizedId, "");
            }


            return result;
        } else {
            return null;
        }
    }

    public int getPage() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.page;
    }

    public Map<String, String> getImportedBooks() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.importedBooks;
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return Priority.NORMAL;
    }
}
