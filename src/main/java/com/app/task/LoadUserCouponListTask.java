/*
 * Loads the coupon list for an authenticated account and sums the amounts of coupons whose status
 * is 1. The API returns raw JSON text, which is parsed into a ReturnResult. A failed parse, a
 * status other than "1" after replaceTrim_R_N, or an empty list all yield null. couponTotal is
 * reset and recomputed only when a non-empty list is returned, so after a null result
 * getCouponTotal still reports an earlier run's value.
 */
package com.app.task;

import android.accounts.Account;
import android.content.Context;

import app.api.RemoteApi;
import app.util.JsonUtil;
import com.kk.account.AccountAuthenticatedTask;
import app.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.zalratec.model.Coupon;
import com.zalratec.model.ReturnResult;

import java.lang.reflect.Type;
import java.util.List;

public class LoadUserCouponListTask extends AccountAuthenticatedTask {
    @Inject
    RemoteApi service;

    @Override
    protected Object runWithAccount(Account account) throws Exception {
        return loadCoupons(account);
    }

    public LoadUserCouponListTask(Context context) {
        super(context);
    }

    private int couponTotal;

    protected List<Coupon> loadCoupons(Account account) throws Exception {
        if(account == null || StringUtils.isEmptyV2(account.name)) {
            return null;
        }
        String config = service.findCouponList(account.name);
        ReturnResult<List<Coupon>> rets = null;
        try {
            Type type = new TypeToken<ReturnResult<List<Coupon>>>() {
            }.getType();
            // Parse errors are swallowed, leaving rets null so the method returns null below.
            rets = JsonUtil.getGson().fromJson(config,
                    type);
        } catch (Exception e) {
        }
        if(rets == null) {
            return null;
        }
        String status = rets.getStatus();
        status = StringUtils.replaceTrim_R_N(status);
        if(!"1".equals(status)) {
            return null;
        }
        List<Coupon> lst = rets.getReturnJSON();
        if(lst == null || lst.size() == 0) {
            return null;
        }
        couponTotal = 0;
        // Only status-1 coupons count, e.g. coupons of 5 (status 1), 10 (status 0) and 3 (status
        // 1) give a total of 8.
        for(Coupon coupon : lst) {
            if(coupon.getStatus() == 1)
            couponTotal += coupon.getCoupon();
        }
        return lst;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    /**
     * Reports NORMAL priority to the account task base.
     */
    @Override
    public AccountAuthenticatedTask.Priority getPriority() {
        return AccountAuthenticatedTask.Priority.NORMAL;
    }
}
