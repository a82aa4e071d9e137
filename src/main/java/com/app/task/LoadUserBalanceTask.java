/*
 * Loads the coin balance for an authenticated account through the remote API. loadBalance returns
 * null without a remote call if the account or its name is missing. The name is only checked and
 * is not passed to the API call.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import com.kk.account.AccountAuthenticatedTask;
import app.util.StringUtils;
import com.google.inject.Inject;
import com.zalratec.model.CoinBalance;

public class LoadUserBalanceTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi service;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadBalance(account);
    }

    public LoadUserBalanceTask(Context context) {
        super(context);
    }
    protected CoinBalance loadBalance(Account account) throws Exception {
        if(account == null || StringUtils.isEmptyV2(account.name)) {
            return null;
        }
        CoinBalance balance = service.getPlaceholderConfig();
        return balance;
    }

    /**
     * Reports NORMAL priority to the account task base.
     */
    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.NORMAL;
    }

}
