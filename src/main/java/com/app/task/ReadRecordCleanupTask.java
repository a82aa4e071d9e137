/*
 * Deletes one book's reading progress on the server for the authenticated account. It also drops
 * the book's local read record when the book is not in the local book store. cleanupReadRecord
 * returns the server's result. It returns false without any call when the account name or the book
 * id is empty according to StringUtils.isEmptyV2.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.BookDao;
import com.app.db.ReadRecordDao;
import app.util.StringUtils;

public class ReadRecordCleanupTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi userService;
    @Inject
    BookDao bookDao;
    @Inject
    ReadRecordDao readRecordDao;
    private String bookId;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return cleanupReadRecord(account);
    }

    public ReadRecordCleanupTask(Context context, String bookId) {
        super(context);
        this.bookId = bookId;
    }

    protected Boolean cleanupReadRecord(Account account) throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        String name = account.name;
        if (StringUtils.isEmptyV2(name)) {
            return false;
        } else if (StringUtils.isEmptyV2(this.bookId)) {
            return false;
        } else {
            // The local check below runs whatever the server answered, so the local record can be
            // removed even when the server delete returned false.
            boolean deleted = this.userService.deleteBookProgress(name, this.bookId);
            // drop the local read record when the book is no longer stored
            if (this.bookDao.getBook(this.bookId) == null) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                this.readRecordDao.deleteReadRecord(this.bookId);

            }

            return deleted;
        }
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return Priority.HIGH;
    }
}
