/*
 * Runs a background job only once it has an Android account. run() needs a live Activity captured
 * by the constructor. It takes an account from AccountManager, from a locally saved user, or from
 * interactive sign-in. It then resolves that account's password and fills the account, name and
 * password fields before calling the subclass's runWithAccount(). getPriority() decides whether
 * the stored sources are tried first, and the accessors return what run() filled in.
 */
package com.kk.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;
import com.kk.activity.LoginActivityNew;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperApplication;
import com.app.db.UserStore;
import com.zalratec.model.AppConstants;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import app.util.StringUtils;

/**
 * Base for tasks that must run with an account. run() finds or creates the account and its
 * password, then hands the account to runWithAccount().
 */
public abstract class AccountAuthenticatedTask<ResultT> extends BaseRoboAsyncTask<ResultT> {

    /**
     * Only HIGH changes run(): it skips stored accounts and the saved user and goes straight to
     * interactive sign-in. NORMAL and LOW behave alike.
     */
    public static enum Priority {
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * Volatile, so a value set on one thread is seen by run() on another. run() passes it as
     * getOrAddAccount's fromPageHis argument, so a null or empty value falls back to the
     * activity's class name.
     */
    private volatile String authTokenType;
    /**
     * Weak, so a queued task does not keep a finished Activity alive. It stays null when the
     * constructor's context is not an Activity, and then run() does no account work.
     */
    private WeakReference<Activity> activityRef;
    /**
     * These three stay null until run() reaches the step just before runWithAccount().
     */
    private Account account = null;
    private String password = null;
    private String accountName = null;

    @Inject
    protected UserStore userStore;

    public AccountAuthenticatedTask<ResultT> setAuthTokenType(String authTokenType) {
        this.authTokenType = authTokenType;
        return this;
    }

    public AccountAuthenticatedTask(Context context) {
        super(context);
        captureActivity(context);
    }

    public AccountAuthenticatedTask(Context context, Handler handler) {
        super(context, handler);
        captureActivity(context);
    }

    public AccountAuthenticatedTask(Context context, Handler handler, Executor executor) {
        super(context, handler, executor);
        captureActivity(context);
    }

    public AccountAuthenticatedTask(Context context, Executor executor) {
        super(context, executor);
        captureActivity(context);
    }

    private void captureActivity(Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (context instanceof Activity) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            activityRef = new WeakReference<Activity>((Activity) context);
        }
    }

    @Override
    protected ResultT run() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        final Priority priority = getPriority();
        Account account = null;
        User user = null;
        final Activity activity;
        // A missing or collected Activity ends the task. It throws when error messages are
        // enabled, and otherwise returns null without touching any account.
        if (activityRef == null || activityRef.get() == null) {
            if (AppConstants.isShowErrMsg()) {
                throw new Exception("class " + getContext().getClass().getSimpleName() + " is not instanceof Activity");
            }
            return null;
        } else {
            activity = activityRef.get();
        }

        final AccountManager accountManager = SupperApplication.getAccountManager();
        if (priority != Priority.HIGH) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // 尝试获取本地帐户
            Account[] accounts = AccountHelper.getAccounts(accountManager);
            if (accounts == null || accounts.length <= 0) {
                account = null;
            } else {
                // Only the first account is used; getAccounts has already dropped accounts whose
                // password the app cannot read.
                account = accounts[0];
            }

            // 查找用户临时登录
            if (account == null) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                user = PreferenceStore.getUserInfo();
                if (user == null) {
                    throw new Exception("请登录!!!");
                }
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // The account built here is not registered with AccountManager and only carries
                // the saved user's id. user stays set, so fetchPassword prefers that user's value.
                account = createAccount(user);
            }
        }

        // Null here only under HIGH priority, because the other branch either sets an account or
        // throws. This call may open the login screen and block until an account exists or the
        // user cancels.
        if (account == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            account = AccountHelper.getOrAddAccount(accountManager, activity, authTokenType);
        }

        // These fields are set before runWithAccount() so that subclasses can read them while it
        // runs.
        this.accountName = account.name;
        final String password = fetchPassword(account, accountManager, user);
        this.password = password;
        this.account = account;
        final ResultT resultT = runWithAccount(account);

        // Clearing the reference means a second run() on this instance finds no Activity. If
        // runWithAccount() throws, this step is skipped.
        if (activityRef != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            activityRef.clear();
        }
        return resultT;
    }

    /**
     * Sources are tried in order: the saved user's getLgaxy() value when non-empty, then
     * AccountManager's password, then the "pwd" user data when it is not blank. Exceptions from
     * AccountManager are swallowed, leaving the value read so far, which may be null or empty.
     */
    private String fetchPassword(Account account, AccountManager accountManager, User user) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        String password = null;
        if (user != null) {
            password = user.getLgaxy();
        }
        if (StringUtils.isNotEmptyV2(password)) {
            return password;
        }
        try {
            password = accountManager.getPassword(account);
            if (StringUtils.isEmptyV2(password)) {
                String userData = accountManager.getUserData(account, "pwd");
                if (userData != null && userData.trim().length() > 0)
                    password = userData;
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }
        return password;
    }

    @Override
    protected int getRetryCount() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return 0;
    }

    /**
     * A cancelled sign-in ends quietly; every other exception goes to the base class handler.
     */
    @Override
    protected void onException(Exception e) throws RuntimeException {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (e instanceof OperationCanceledException) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        super.onException(e);
    }

    public Account getAccount() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return account;
    }

    // 当前登录账号密码
    public String getPassword() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Never returns null. The field set by run() wins, then the saved user's value, then an
        // empty string, so this also works before run() has filled the field.
        String result = password;
        if (StringUtils.isEmptyV2(result)) {
            User userInfo = PreferenceStore.getUserInfo();
            if (userInfo != null && StringUtils.isNotEmptyV2(userInfo.getLgaxy())) {
                result = userInfo.getLgaxy();
            }
        }
        if (StringUtils.isEmptyV2(result)) {
            result = "";
        }
        return result;
    }

    public String getAccountName() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return accountName;
    }

    /**
     * Called from run() after account, accountName and password are set; its result becomes
     * run()'s result.
     */
    protected abstract ResultT runWithAccount(Account account) throws Exception;

    public abstract Priority getPriority();

    private Account createAccount(User user) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return new Account(user.getUserID(), LoginActivityNew.getAccountType());
    }
}
