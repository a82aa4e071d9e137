/*
 * Builds the reading-progress list of a cloud shelf for the authenticated account. runWithAccount
 * hands the Account to loadCloudBooks, which fetches the shelf's progress records for account.name
 * and shelfId. It then asks BookApi for the matching books in batches of up to 50 ids and pairs
 * each book with its percent and last-read date. When the static cloudBooks list of
 * UserCloudBookShelfActivity is null or empty, it also loads the imported-book map from BookDao,
 * which getImportedBooks returns afterwards.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.kk.activity.UserCloudBookShelfActivity;
import com.app.db.BookDao;
import com.zalratec.model.Book;
import com.zalratec.model.ReadProgress;
import com.zalratec.model.UpdateProgressParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudShelfSyncTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi userService;
    @Inject
    BookApi shelfService;
    @Inject
    BookDao readRecordDao;
    String shelfId;
    /**
     * Stays null unless a run found records while cloudBooks was null or empty.
     */
    private Map<String, String> importedBooks;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadCloudBooks(account);
    }

    public CloudShelfSyncTask(Context context,
                              String shelfId) {
        super(context);
        this.shelfId = shelfId;
    }

    protected List<ReadProgress> loadCloudBooks(Account account) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // A null or empty record list returns null before any DAO query or book lookup.
        List<UpdateProgressParam> records = this.userService.searchProgressBooks(account.name, this.shelfId);
        if (records != null && records.size() != 0) {
            if (UserCloudBookShelfActivity.cloudBooks == null || UserCloudBookShelfActivity.cloudBooks.size() == 0) {
                this.importedBooks = this.readRecordDao.queryForImportedToBookReview();
            }

            HashMap percents = new HashMap();
            HashMap lastReadDates = new HashMap();
            // book infos are requested in batches of 50 ids
            int batchCount = records.size() / 50;
            // Rounds up. For example, 120 records give 120 / 50 = 2 full batches plus one for the
            // remaining 20, so 3 batches cover 0-49, 50-99 and 100-119.
            if (records.size() % 50 > 0) {
                ++batchCount;
            }

            List<ReadProgress> result = new ArrayList<>();
            int start = 0;

            for (int batch = 0; batch < batchCount; ++batch) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                // Clamps the last batch to the list size: 100 + 50 = 150 becomes 120.
                int end = Math.min(start + 50, records.size());
                StringBuilder queryId = new StringBuilder();

                int index;
                UpdateProgressParam record;
                for (index = start; index < end; ++index) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    record = records.get(index);
                    String recordId = record.getBookid();
                    // Both maps gather entries from every batch, keyed by the record's book id
                    // exactly as the server returned it.
                    percents.put(recordId, record.getTotalPercent());
                    lastReadDates.put(recordId, record.getLastReadDate());
                    queryId.append(record.getBookid());
                    // Ids are joined with ':::' and no trailing separator, e.g. 'a:::b:::c'.
                    if (index != end - 1) {
                        queryId.append(":::");
                    }
                }

                List<Book> books = this.shelfService.getBookInfos(queryId.toString());

                for (Book book : books) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }

                    ReadProgress rp = new ReadProgress();
                    // The lookup uses the book's id as is, so an id that differs from the
                    // record's, even only in case, gets null from both maps.
                    String recordId = book.getBookID();
                    rp.setTotalPercent((Float) percents.get(recordId));
                    rp.setLastReadTime((String) lastReadDates.get(recordId));
                    rp.setBook(book);
                    result.add(rp);
                }

                // The same as start = end, so the next batch begins where this one stopped.
                start += end - start;
            }


            return result;
        } else {
            return null;
        }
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
