/*
 * Supplies a user in the background, returning the stored one if present and otherwise creating a
 * temporary account on the server. createTemporaryUser first requires the channel to be
 * initialized, then checks PreferenceStore, then requires network access. Only after that does it
 * log in and register the result with the Android AccountManager through AccountHelper. Each
 * failure along this path is thrown rather than returned, so callers see an exception instead of a
 * null user.
 */
package com.app.task;

import com.kk.account.AccountHelper;

import android.accounts.AccountManager;
import android.content.Context;

import com.aa.sdk.core.Logger;
import com.aa.sdk.task.SdkTask;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.UserStore;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import app.api.RemoteApi;
import app.api.UserApi;
import app.util.NetworkUtil;

public class CreateTemporaryUserTask extends SdkTask {

    final String tag = "CreateTmpUserTask";
    final String from;
    public CreateTemporaryUserTask(String from) {
        this.from = from;
    }

    protected User createTemporaryUser() throws Exception {

        Logger.d(tag, "doInBackground(),from="+from);

        //判断渠道是否初始化成功
        if (SupperApplication.isChannelUninitialized()) {
            Logger.d(tag, "doInBackground(),渠道还未初始化成功,from="+from);
            throw new RuntimeException("渠道还未初始化成功,from=" + from);
        }

        // The returned instance is discarded; only what getInstance itself does matters here.
        RemoteApi.getInstance();

        User user = PreferenceStore.getUserInfo();

        //用户已存在时直接返回
        if (user != null) {
            Logger.d(tag, "doInBackground(),用户已存在，不需要重新创建临时用户"+from);
            return user;
        }

        Context context = SupperApplication.getInstance();

        if (!NetworkUtil.isAvailable(context)) {
            throw new Exception("网络无法连接");
        }

        final UserApi userApi = UserApi.getInstance();
        // The credentials are empty strings, and the third argument labels the request with the
        // tag and the caller's from value.
        User tmpUser = userApi.loginByPassword("", "", tag + '-' + from);
        tmpUser.setPlatform("youloft");
        tmpUser.setLgaxy("");

        AccountManager am = AccountManager.get(context);
        AccountHelper.createOrUpdateAccount(tmpUser, "", am, UserStore.getInstance());

        Logger.i(tag, "doInBackground(),临时用户创建成功，userId=" + tmpUser.getUserID());
        return tmpUser;
    }

    @Override
    protected Object doInBackground() throws Exception {
        return createTemporaryUser();
    }
}
