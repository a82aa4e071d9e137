/*
 * Claims gold through the injected UserApi and then, when a code is present, calls bindMaster, at
 * HIGH priority. runWithAccount hands off to receiveGoldBean, whose return value becomes the task
 * result. The bind response and the claim's error message are kept in fields, so getBindResult and
 * getErrorMessage only mean something after the run has finished.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.UserApi;
import app.util.StringUtils;
import com.kk.account.AccountAuthenticatedTask;
import com.zalratec.model.MoneyInfo;
import com.zalratec.model.MoneyResponse;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import javax.inject.Inject;

/**
 * Makes two independent calls, claiming gold and then binding by code. A failure in the first
 * does not stop the second.
 */
public class FetchBalanceTask extends AccountAuthenticatedTask {

    @Inject
    UserApi balanceService;
    /**
     * Bind code. When StringUtils.isNotEmptyV2 rejects it, bindMaster is never called and
     * bindResult keeps its previous value.
     */
    private String code;
    private MoneyResponse bindResult;
    private String errorMessage;

    public FetchBalanceTask(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return receiveGoldBean(account);
    }

    protected MoneyInfo receiveGoldBean(Account account) throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        MoneyInfo rst = null;
        try {
            rst = balanceService.receiveGoldBean();
            if (rst != null) {
                int money = rst.getMoney();
                // Only a positive claimed amount touches preferences. Zero, a negative amount or a
                // null response leaves the stored user unchanged.
                if (money > 0) {
                    User user = PreferenceStore.getUserInfo();
                    if (user != null) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        // The stored user's first name is overwritten with the literal string
                        // "false" and written back, so later PreferenceStore.getUserInfo calls
                        // return the changed user.
                        user.setFirstName("false");
                        PreferenceStore.setUserInfo(user);
                    }
                }
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
            // errorMessage records only the first call's failure. Failures of bindMaster are only
            // logged, and bindResult stays null.
            errorMessage = e.getMessage();
        }
        // This runs whether or not the claim threw, because the claim's exception is caught above
        // rather than rethrown.
        if (StringUtils.isNotEmptyV2(code)) {
            try {
                bindResult = balanceService.bindMaster(code);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        }
        // Returns null when the claim failed, even if bindMaster succeeded. Callers read that
        // result through getBindResult.
        return rst;
    }

    public MoneyResponse getBindResult() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return bindResult;
    }

    public String getErrorMessage() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return errorMessage;
    }

    @Override
    public Priority getPriority() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return Priority.HIGH;
    }
}
