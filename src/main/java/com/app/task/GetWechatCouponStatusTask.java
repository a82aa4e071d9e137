/*
 * Tells whether the account has taken the coupon tracked by isFollowWechat. It checks a
 * per-account preference first and asks the server only when that flag is not set.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.account.AccountAuthenticatedTask;
import com.app.util.PreferenceStore;

import app.api.RemoteApi;

public class GetWechatCouponStatusTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi serverApi;

    @Override
    protected Object runWithAccount(Account param) throws Exception {
        return loadWechatCouponStatus(param);
    }

    public GetWechatCouponStatusTask(Context context) {
        super(context);
    }

    protected Boolean loadWechatCouponStatus(Account account) throws Exception {
        boolean isTake = false;
        // account.name is read directly, so the account must be non-null. Once the flag is true
        // the server is skipped. A false answer is stored, and the server is asked again next
        // time.
        if (PreferenceStore.isFollowWechat(account.name))
            isTake = true;
        else {
            isTake = serverApi.hasTakenWechatPublic();
            PreferenceStore.setFollowWechat(account.name, isTake);
        }
        return isTake;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected boolean isOpened() {
        return false;
    }
}
