/*
 * Refreshes the stored user's coin and coupon counts from RemoteApi in the background. syncWallet
 * optionally waits two seconds and then reads the balance from getPlaceholderConfig. It copies the
 * balance onto the user from PreferenceStore and saves that user through UserStore. Unless notify
 * was turned off, it also records the account name through SignInTask.saveLastUserIdWithFlag.
 * setNotify and enableDelay return the task itself for chaining, and they must be called before
 * the task runs to take effect.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.UserStore;
import com.zalratec.model.CoinBalance;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoinBalanceTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi walletService;
    @Inject
    UserStore userDao;
    private final long delayMillis = 2000L;
    /**
     * Set only by enableDelay; once it is true, every later run of this instance sleeps first.
     */
    private final AtomicBoolean delayPending = new AtomicBoolean(false);
    boolean notify = true;
    private final String accountName;

    @Override
    protected Object run() throws Exception {
        return syncWallet();
    }

    public CoinBalanceTask(Context context, String accountName) {
        super(context);
        this.accountName = accountName;
    }

    protected User syncWallet() throws Exception {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        if (this.delayPending.get()) {
            try {
                // An interrupted or failed sleep is printed, and the fetch still goes ahead.
                Thread.sleep(2000L);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }

                e.printStackTrace();
            }
        }
        CoinBalance balance = this.walletService.getPlaceholderConfig();

        User user = PreferenceStore.getUserInfo();
        // With no balance, the cached user, which may be null, is returned unchanged, and neither
        // the save nor the notify step runs.
        if (balance == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            return user;
        }

        int coin = balance.getCoin();
        int coupon = balance.getCoupon();
        if (user != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            user.setAndroidGoldNum(coin);
            // The coupon count is stored as text in extra1, so 5 becomes "5".
            user.setExtra1("" + coupon);
            this.userDao.saveOrUpdateUser(user);
        }

        // This runs even when no cached user was found, as long as a balance came back.
        if (notify) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            SignInTask.saveLastUserIdWithFlag(this.accountName, true);
        }


        return user;
    }

    @Override
    public boolean isSingleTask() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return true;
    }

    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return false;
    }

    public String getAccountName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.accountName;
    }

    public boolean isNotify() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return this.notify;
    }

    public CoinBalanceTask setNotify(boolean notify) {
        this.notify = notify;
        return this;
    }

    public CoinBalanceTask enableDelay() {
        this.delayPending.set(true);
        return this;
    }
}
