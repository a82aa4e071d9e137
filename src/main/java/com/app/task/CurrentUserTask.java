/*
 * Resolves the current user from the locally stored user info. When refreshFromServer is set and
 * the network is up, it logs in again with the stored id and password to get a fresh User.
 * loadUser records in loginSource whether the result came from local storage or the server, and
 * saves a server result through userDao. A CodedRetryException marks the not-logged-in case and is
 * not logged by onException; getRetryCount is 0. Static helpers write a login event to analytics
 * and map a type string to an account label.
 */
package com.app.task;

import android.content.Context;

import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.UserStore;
import com.zalratec.model.ContentSource;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import java.util.Map;

import app.stats.Analytics;
import app.api.RemoteApi;
import app.api.UserApi;
import app.exception.CodedRetryException;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.util.NetworkUtil;
import app.util.StringUtils;

public class CurrentUserTask extends BaseRoboAsyncTask {
    @Inject
    UserStore userDao;
    @Inject
    RemoteApi loginApi;
    /**
     * Set to the locally stored user once loadUser finds one; it is returned whenever the server
     * login is skipped or fails.
     */
    User currentUser = null;
    private ContentSource loginSource = ContentSource.Locale;

    /**
     * Only setLoginFlag and getLoginFlag touch this; loadUser neither reads nor writes it.
     */
    private boolean loginFlag = false;

    @Override
    public Object run() throws Exception {
        return loadUser();
    }

    private final boolean refreshFromServer;
    /**
     * Declared volatile so a getUserName call on another thread sees the value written in
     * loadUser; it stays null when no server login is attempted.
     */
    private volatile String userName;

    public CurrentUserTask(Context context, boolean refreshFromServer) {
        super(context);

        this.refreshFromServer = refreshFromServer;
    }

    public String getUserName() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return userName;
    }

    public User loadUser() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Reset at the start so a Server value from an earlier run does not carry over.
        loginSource = ContentSource.Locale;
        User localUserInfo = PreferenceStore.getUserInfo();
        if (localUserInfo == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            throw new CodedRetryException("用户未登录");
        }

        String userId = localUserInfo.getUserID();
        String pwd = localUserInfo.getLgaxy();
        // Only when both the id and the stored password field are empty is the user treated as not
        // logged in; a user with just one of them continues.
        if (StringUtils.isEmptyV2(userId) && StringUtils.isEmptyV2(pwd)) {
            throw new CodedRetryException("用户未登录");
        }
        currentUser = localUserInfo;

        if (!refreshFromServer) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            loginSource = ContentSource.Locale;
            return currentUser;
        }

        // A refresh needs the id, so a stored user with a password but no id fails with a plain
        // Exception, which onException does log.
        if (StringUtils.isEmptyV2(userId)) {
            throw new Exception("userName is null");
        }

        // When offline the local user is returned and loginSource stays Locale.
        if (!NetworkUtil.isAvailable(getContext())) {
            return currentUser;
        }

        this.userName = userId;
        User loginUser = null;
        // A failed login is swallowed, leaving loginUser null so the local user is returned below.
        try {
            loginUser = UserApi.getInstance().loginByPassword(userName, pwd, "UserLoadTask");

        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();//吞掉异常
        }

        if (loginUser != null) {
            // Same id, a positive local coupon and coupon 0 from the server: the local Extra1 is
            // copied onto the server user before saving. For example, local 2 and server 0 copies
            // it; server 1 does not.
            if (currentUser.getUserID().equals(loginUser.getUserID())) {
                if (currentUser.getCoupon() > 0) {
                    if (loginUser.getCoupon() == 0) {
                        loginUser.setExtra1(currentUser.getExtra1());
                    }
                }
            }

            userDao.saveOrUpdateUser(loginUser);
            SignInTask.saveLastUserId(loginUser.getUserID());
            loginSource = ContentSource.Server;
            return loginUser;
        }

        return currentUser;
    }

    @Override
    protected final boolean isOpened() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (e instanceof CodedRetryException) {
            // Ignore this exception
        } else {
            Logger.e(tag, "LoginException:", e);
        }
    }

    @Override
    protected int getRetryCount() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return 0;
    }

    public ContentSource getLoginSource() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return loginSource;
    }

    public static void logLoginEvent(User user, PageId page, String parentPage, String loginType, Map<String, Object> pageHistory) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        logLoginEventWithType(user, page, parentPage, null, loginType, pageHistory);
    }

    /**
     * Does nothing for a null user. An empty loginType falls back to the user's platform text and
     * an empty target to page_self; page must be non-null since its name() is read.
     */
    public static void logLoginEventWithType(User user, PageId page, String parentPage, String target, String loginType, Map<String, Object> pageHistory) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (user != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            StatRecord record = StatRecord.getNewInstance();
            record.setPage(page.name());
            record.setParentPage(parentPage);
            if (StringUtils.isEmptyV2(loginType)) {
                loginType = user.getPlatformText();
            }
            record.addParamForPage("type", loginType);
            record.setAction(ActionType.login.name());
            if (StringUtils.isEmptyV2(target)) {
                record.setTarget(PageId.page_self.name());
            } else {
                record.setTarget(target);
            }
            Analytics.addToDB(record.addPageHistoryMap(pageHistory));
        }
    }

    /**
     * Returns one fixed label for an empty type, a second for types with the suffix tested below
     * (case-sensitive), and a third for anything else; user is never read.
     */
    public static String getAccountType(String type, User user) {
        if (StringUtils.isEmptyV2(type)) {
            return "临时用户";
        } else if (type.endsWith("facebook")) {
            return "Facebook";
        }
        return "Google";
    }

    public boolean getLoginFlag() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return loginFlag;
    }

    public void setLoginFlag(boolean loginFlag) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.loginFlag = loginFlag;
    }
}
