/*
 * Fetches the cloud bookshelf category page as a high-priority account-authenticated task.
 * runWithAccount hands the account to loadCategories, whose remote call takes no arguments, and
 * the ItemPage it returns becomes the task result.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.ad.ItemPage;
import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;

public class UserCloudBookShelfCategoryTask extends AccountAuthenticatedTask {

    @Inject
    RemoteApi cloudService;

    public UserCloudBookShelfCategoryTask(Context context) {
        super(context);
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadCategories(account);
    }

    protected ItemPage loadCategories(Account account) throws Exception {
        return cloudService.getCategories();
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }
}
