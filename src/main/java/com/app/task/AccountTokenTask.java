/*
 * Sends the signed-in account's name as the user id, with a source id, to the remote
 * category-saving call and returns its Boolean answer; the base account task supplies the account
 * and runs this at normal priority.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import app.api.RemoteApi;
import app.util.StringUtils;

public class AccountTokenTask extends AccountAuthenticatedTask {

    @Inject
    RemoteApi apiClient;

    String sourceId;

    public AccountTokenTask(Context context, String sourceId) {
        super(context);
        this.sourceId = sourceId;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected Boolean runWithAccount(Account account) throws Exception {
        String userId = account.name;
        // An empty account name stops the task with an exception instead of sending a blank user
        // id.
        if (StringUtils.isEmptyV2(userId)) {
            throw new Exception("userId is null");
        }
        return apiClient.saveUserCategories(userId, sourceId);
    }
}
