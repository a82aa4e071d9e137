/*
 * Loads invite information for an authenticated account. runWithAccount forwards the account to
 * loadInviteInfo, which returns the result of RemoteApi.getBannerInfo, and the task runs at normal
 * priority.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;
import com.google.inject.Inject;
import com.zalratec.model.LandItem;

import app.api.RemoteApi;

public class GetInviteInfoTask extends AccountAuthenticatedTask<LandItem> {
    @Inject
    RemoteApi serverApi;

    @Override
    protected LandItem runWithAccount(Account param) throws Exception {
        return loadInviteInfo(param);
    }

    public GetInviteInfoTask(Context context) {
        super(context);
    }

    protected LandItem loadInviteInfo(Account account) throws Exception {
        // With no account no request is made, and the task result is null.
        if (account == null) return null;
        return serverApi.getBannerInfo();
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
