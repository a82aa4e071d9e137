/*
 * Gets the gold bean share link once the base task has resolved an account. runWithAccount passes
 * the account to loadShareUrl, which calls the server only when an account is present, and the
 * task runs at normal priority.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;
import com.google.inject.Inject;
import com.zalratec.model.UrlInfo;

import app.api.RemoteApi;

/**
 * 获取金豆分享连接
 */
public class GetGoldBeansShareUrlTask extends AccountAuthenticatedTask {

    @Inject
    RemoteApi serverApi;

    public GetGoldBeansShareUrlTask(Context context) {
        super(context);
    }

    @Override
    protected Object runWithAccount(Account params) throws Exception {
        return loadShareUrl(params);
    }

    protected UrlInfo loadShareUrl(Account profile) throws Exception {
        // A null account returns null instead of calling the server.
        if (profile != null) {
            return serverApi.getGoldBeanShareUrl();
        }
        return null;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
