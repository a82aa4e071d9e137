/*
 * Calls userSign on the injected user API and returns its GoldInfo as the result of a
 * high-priority account-authenticated task. loadSignInfo receives the account, but the call itself
 * takes no arguments.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.UserApi;
import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.GoldInfo;

public class UserSignTask extends AccountAuthenticatedTask {

    @Inject
    UserApi signService;

    public UserSignTask(Context context) {
        super(context);
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadSignInfo(account);
    }

    protected GoldInfo loadSignInfo(Account account) throws Exception {
        return signService.userSign();
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }
}
