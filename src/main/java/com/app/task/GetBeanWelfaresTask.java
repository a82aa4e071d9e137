/*
 * Fetches the welfare list for a signed-in account through the injected RemoteApi. The base task
 * calls runWithAccount, which hands the account to loadWelfares. An optional category filter can
 * be set by the constructor or the setter before the task runs, and it is sent to the server as a
 * decimal string.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import com.kk.account.AccountAuthenticatedTask;
import com.google.inject.Inject;
import com.zalratec.model.WelfareInfo;

import app.api.RemoteApi;

import java.util.List;

public class GetBeanWelfaresTask extends AccountAuthenticatedTask<List<WelfareInfo>> {
    @Inject
    RemoteApi welfareApi;
    /**
     * -1 means no category. Any negative value sends null to the server, while 0 and above are
     * sent as text, e.g. 5 becomes "5".
     */
    int categoryId = -1;

    @Override
    protected List<WelfareInfo> runWithAccount(Account param) throws Exception {
        return loadWelfares(param);
    }

    public GetBeanWelfaresTask(Context context) {
        super(context);
    }

    public GetBeanWelfaresTask(Context context, int categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    protected List<WelfareInfo> loadWelfares(Account account) throws Exception {
        // Without an account the server is never called and the task yields null.
        if (account == null) return null;
        List<WelfareInfo> result = null;
        if (categoryId > -1) {
            result = welfareApi.getBeansWelfares(""+categoryId);
        } else {
            result = welfareApi.getBeansWelfares(null);
        }
        return result;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
