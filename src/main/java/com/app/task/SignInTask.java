/*
 * Logs a user in with user name and password, registers the returned User as the device account
 * and returns it; on success a toast reports the result. performLogin saves the previously stored
 * user before logging in. showLoginResult then compares the two, and when a previous temp user
 * with at least one gold is replaced by a different non-temp user, the message reports that the
 * gold was transferred. getRetryCount is 1.
 */
package com.app.task;

import com.kk.account.AccountHelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.widget.Toast;

import com.aa.sdk.core.BaseApplication;
import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.UserStore;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;

import app.api.RemoteApi;
import app.api.UserApi;
import app.flags.LoginType;
import app.util.NetworkUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

public class SignInTask extends BaseRoboAsyncTask {
    @Inject
    UserStore userDao;
    @Inject
    RemoteApi apiService;

    /**
     * Set in performLogin before the network check and read later by showLoginResult; it stays
     * null if performLogin failed before reaching it.
     */
    User previousUser = null;
    final String userName;
    final String password;
    final String loginSuffix;


    @Override
    protected void onSuccess(Object data) throws Exception {
        showLoginResult((User) data);
    }

    @Override
    public Object run() throws Exception {
        return performLogin();
    }

    public SignInTask(Context context, String userName,
                      String password, String loginSuffix) {
        super(context);
        // Lower-cased once here, so the login call and the account record both get the lower-case
        // form.
        this.userName = StringUtils.toLowerCase(userName);
        this.password = password;
        this.loginSuffix = loginSuffix;
    }

    public User performLogin() throws Exception {
        // Login is refused with a RuntimeException until the channel is initialized.
        if (SupperApplication.isChannelUninitialized()) {
            throw new RuntimeException("渠道还未初始化成功");
        }

        if (apiService == null) {
            apiService = new RemoteApi();
        }
        previousUser = PreferenceStore.getUserInfo();
        if (!NetworkUtil.isAvailable(getContext())) {
            throw new Exception("网络无法连接");
        }

        AccountManager accountManager = AccountManager.get(getContext());
        Account loginedAccount = AccountHelper.getLoginedAccount(accountManager);

        // a leftover account without a stored user is removed
        if ((previousUser == null || loginedAccount == null) && loginedAccount != null) {
            // A failure to remove the old account is printed and ignored, so the login still goes
            // ahead.
            try {
                AccountHelper.removeOldAccount(accountManager, loginedAccount, userDao);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String type = "UserLoginTask-" + loginSuffix;
        User user = UserApi.getInstance().loginByPassword(userName, password, type);
        if (user == null) throw new Exception("登录失败,user==null");

        // The pwd LoginType name is set on the user before it is passed to createOrUpdateAccount.
        user.setPt(LoginType.pwd.name());
        AccountHelper.createOrUpdateAccount(user, userName, accountManager, userDao);

        ReadRecordPageTask.clearCache();

        // Temp users get no login event.
        if (!user.isTempUser()) {
            SettingService.sendLoginEvent(BaseApplication.getDefaultMessageSender(), user.getUserID(), password);
        }

        Logger.i(tag, "myFavoritesBooks load finished!");
        saveLastUserId(user.getUserID());

        return user;
    }

    public static void saveLastUserId(String id) {
    }

    public static void saveLastUserIdWithFlag(String id, boolean validate) {
    }

    protected void showLoginResult(User user) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The base onSuccess runs first, even when the user is null.
        super.onSuccess(user);
        if (user == null) return;

        String msg = user.getTempNickNameBy() + "登录成功";

        //临时-> 正式，显示转移信息
        if (previousUser != null && previousUser.getAndroidGoldNum() >= 1 && previousUser.isReallyTempUser()) {//上一次有金币，且是有效临时用户。
            if (!user.getUserID().equalsIgnoreCase(previousUser.getUserID())) {//保证user不同
                if ("true".equalsIgnoreCase(user.getIsSuccess())) {//成功
                    if (!user.isReallyTempUser()) {//不是临时用户
                        // The int cast drops any fractional part of the gold count in the message.
                        int gold = (int) previousUser.getAndroidGoldNum();
                        msg = previousUser.getTempNickNameBy() + "的" + gold + "金币已转移至帐户:" + user.getNickName();
                    }
                }
            }
        }
        if (!StringUtils.isNotEmptyV2(msg)) return;
        // Temp users see no toast here, while ThirdPartyLoginTask shows one to every user.
        if (!user.isTempUser())
            ToastUtils.show(SupperApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    @Override
    protected int getRetryCount() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return 1;
    }
}
