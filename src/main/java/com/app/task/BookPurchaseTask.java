/*
 * Answers whether the signed-in account owns a book by checking the local purchase records before
 * asking BookApi. Only positive answers are recorded, so a book not bought is checked remotely on
 * every run.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.BookApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.db.BuyRecordDao;
import com.zalratec.model.BookPurchaseRecord;

public class BookPurchaseTask extends AccountAuthenticatedTask {
    @Inject
    BookApi api;
    @Inject
    BuyRecordDao purchaseDao;

    String bookId = null;

    @Override
    public Object runWithAccount(Account account) throws Exception {
        return checkPurchase(account);
    }

    public BookPurchaseTask(final Context ctx, final String bookId) {
        super(ctx);
        this.bookId = bookId;
    }

    public Boolean checkPurchase(Account account) throws Exception {
        // The account name serves as the user id for both the local lookup and the API call.
        // Exceptions from either propagate to the task.
        boolean bought = purchaseDao.isBuyed(bookId, account.name);
        if (bought) {
            return true;
        }
        bought = api.checkBookPurchased(account.name, bookId);
        if (bought) {
            BookPurchaseRecord rec = new BookPurchaseRecord();
            rec.setBookId(bookId);
            rec.setUserId(account.name);
            purchaseDao.saveOrUpdate(rec);
        }
        return bought;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
