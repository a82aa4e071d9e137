/*
 * Logs in through a third-party platform using account, token and secret, registers the returned
 * User as the device account and sends a login event. On success a toast reports the result. The
 * LoginParams constructor sets loginType to other_hw, and the other constructor maps its
 * SHARE_MEDIA constant to a LoginType. performLogin keeps the previously stored user in
 * currentUser so showLoginResult can report a gold transfer from a previous temp user to a
 * different non-temp one.
 */
package com.app.task;

import com.kk.account.AccountHelper;

import android.accounts.AccountManager;
import android.content.Context;
import android.widget.Toast;

import com.aa.sdk.core.BaseApplication;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.UserStore;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.api.UserApi;
import app.flags.LoginType;
import app.util.StringUtils;
import app.util.ToastUtils;

public class ThirdPartyLoginTask extends BaseRoboAsyncTask {
    @Inject
    AccountManager accountManager;
    @Inject
    UserStore userDao;

    /**
     * Previously stored user, read in performLogin before the login call; null until then or when
     * nothing was stored.
     */
    private User currentUser = null;

    private String platformUserId = "";
    String account;
    String token;
    String secret;
    String platform;

    String extra;

    final LoginType loginType;

    @Override
    protected void onSuccess(Object data) throws Exception {
        showLoginResult((User) data);
    }

    @Override
    public Object run() throws Exception {
        return performLogin();
    }

    /**
     * Only account, token, secret and platform are copied, so extra stays null for this form.
     */
    public ThirdPartyLoginTask(Context context, LoginParams param) {
        super(context);
        this.account = StringUtils.toLowerCase(param.account);
        this.token = param.token;
        this.secret = param.secret;
        this.platform = StringUtils.toLowerCase(param.platform);
        this.loginType = LoginType.other_hw;
    }

    public ThirdPartyLoginTask(Context context, String account, String token,
                               String secret, String platform, SHARE_MEDIA share_media, String extra) {
        super(context);
        this.account = StringUtils.toLowerCase(account);
        // Concatenating with "" turns a null token or secret into the text "null" rather than a
        // null reference.
        this.token = "" + token;
        this.secret = "" + secret;
        this.platform = StringUtils.toLowerCase(platform);
        this.extra = extra;
        // Any media constant not listed, including null, falls back to LoginType.unknown.
        if (share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.QQ) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            loginType = LoginType.other_qq;
        } else if (share_media == SHARE_MEDIA.SINA) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            loginType = LoginType.other_sina;
        } else if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            loginType = LoginType.other_weixin;
        } else if (share_media == SHARE_MEDIA.FACEBOOK) {
            loginType = LoginType.other_fb;
        } else if (share_media == SHARE_MEDIA.GOOGLEPLUS) {
            loginType = LoginType.other_gg;
        } else {
            loginType = LoginType.unknown;
        }
    }

    public User performLogin() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        String type = "UserOtherPlatformLoginTask";

        currentUser = PreferenceStore.getUserInfo();

        // The returned user is used directly with no null check, so a null result ends the task
        // with an exception on the next line.
        User loginUser = UserApi.getInstance().loginByOther(account, token, secret, extra, type);
        // The constructor's loginType name and the extra string are set on the user before it is
        // passed to createOrUpdateAccount.
        loginUser.setPt(loginType.name());
        loginUser.setExtra2(extra);
        AccountHelper.createOrUpdateAccount(loginUser, account, accountManager, userDao);

        // The platform name is sent where SignInTask sends the password, and the event goes out
        // for temp users too.
        SettingService.sendLoginEvent(BaseApplication.getDefaultMessageSender(), loginUser.getUserID(), platform);
        SignInTask.saveLastUserId(loginUser.getUserID());

        return loginUser;
    }

    public String getPlatform() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return platform;
    }

    protected void showLoginResult(User user) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        super.onSuccess(user);
        if (user == null) return;

        String msg = user.getTempNickNameBy() + "登录成功";

        //临时-> 正式，显示转移信息
        if (currentUser != null && currentUser.getAndroidGoldNum() >= 1 && currentUser.isReallyTempUser()) {//上一次有金币，且是有效临时用户。
            if (!user.getUserID().equalsIgnoreCase(currentUser.getUserID())) {//保证user不同
                if ("true".equalsIgnoreCase(user.getIsSuccess())) {//成功
                    if (!user.isReallyTempUser()) {//不是临时用户
                        // The int cast drops any fractional part of the gold count in the message.
                        int gold = (int) currentUser.getAndroidGoldNum();
                        msg = currentUser.getTempNickNameBy() + "的" + gold + "金币已转移至帐户:" + user.getNickName();
                    }
                }

            }
        }
        if (!StringUtils.isNotEmptyV2(msg)) return;
        // Unlike SignInTask, the toast is shown for temp users as well.
        ToastUtils.show(SupperApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    public String getAccount() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return account;
    }

    public String getToken() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return token;
    }

    public String getSecret() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return secret;
    }

    public String getPlatformUserId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return platformUserId;
    }

    /**
     * Carries the values for the first constructor, which reads only account, token, secret and
     * platform.
     */
    public static class LoginParams {
        public String account;
        public String token;
        public String secret;
        public String platform;
        public String extra;
        public Object payload;
    }
}
