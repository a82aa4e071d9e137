/*
 * Loads the category books of the signed-in account from RemoteApi, using the account name as the
 * user id.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.Book;
import app.util.StringUtils;

import java.util.List;

public class loadUserCategoryBooksTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi userBookService;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadBooks(account);
    }

    public loadUserCategoryBooksTask(Context ctx) {
        super(ctx);
    }

    protected List<Book> loadBooks(Account account) throws Exception {
        final String userId = account.name;

        // An empty name throws instead of querying, so the task fails rather than returning an
        // empty or null list.
        if (StringUtils.isEmptyV2(userId)) {
            throw new Exception("userId is null");
        }
        return userBookService.findUserCategoryBooks(userId);
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
