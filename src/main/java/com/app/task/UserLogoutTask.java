/*
 * Logs the current user out by removing the signed-in Android account, clearing the stored user
 * info and clearing the read-record page cache. It remembers the lower-cased account name for
 * getLoginAccountName. The Boolean result is true only when an account was found and its removal
 * succeeded.
 */
package com.app.task;

import com.kk.account.AccountHelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.UserStore;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;
import app.util.StringUtils;

public class UserLogoutTask extends BaseRoboAsyncTask {

    @Inject
    UserStore accountDao;

    /**
     * Stays "unknow" when no account was signed in or when the lookup threw before the name was
     * read.
     */
    private String loginAccountName = "unknow";

    public UserLogoutTask(Context context) {
        super(context);
    }

    @Override
    protected Object run() throws Exception {
        return logout();
    }

    protected Boolean logout() throws Exception {
        boolean result = false;

        try {
            AccountManager am = AccountManager.get(SupperApplication.getInstance());
            Account loginedAccount = AccountHelper.getLoginedAccount(am);
            if (loginedAccount != null) {
                //保存下当前的账号，统一按照小写保存
                loginAccountName = StringUtils.toLowerCase(loginedAccount.name);
                //移除已经登陆的账户
                result = AccountHelper.removeOldAccount(am, loginedAccount, accountDao);
            }
        } catch (Exception ex) {
            // Errors are printed rather than thrown, so the user info is still cleared and the
            // cache still emptied; the result then stays false.
            ex.printStackTrace();
        } finally {
            //清空用户信息
            PreferenceStore.setUserInfo((User) null);
        }
        ReadRecordPageTask.clearCache();
        return result;
    }

    /**
     * 获取注销前登录的账号(小写)
     */
    public String getLoginAccountName() {
        return loginAccountName;
    }
}
