/*
 * Fetches, at normal priority, the category strings saved for the account's user from
 * RemoteApi.findUserCategories. Sibling tasks return null when the user id is empty, but this one
 * throws, so the task fails.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import app.api.RemoteApi;
import app.util.StringUtils;

import java.util.List;

public class PRCLoadUserSaveCategoryTask extends AccountAuthenticatedTask {

    @Inject
    RemoteApi userService;

    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.NORMAL;
    }

    public PRCLoadUserSaveCategoryTask(Context context) {
        super(context);
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadSaveCategories(account);
    }

    protected List<String> loadSaveCategories(Account account) throws Exception {

        String userId = account.name;

        if (StringUtils.isEmptyV2(userId)) {
            // Throwing here means the empty id shows up as a task failure, not as an empty or null
            // result.
            throw new Exception("userId is null");
        }

        return userService.findUserCategories(userId);
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

}
