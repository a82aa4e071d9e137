/*
 * Fetches the coupon account from RemoteApi.getTimeExchangeCoupon and returns it unchanged. Errors
 * pass up through run.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.CouponAccount;
import app.api.RemoteApi;

public class ReadTimeExchangeCouponTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi userService;

    @Override
    protected Object run() throws Exception {
        return loadExchangeCoupon();
    }

    public ReadTimeExchangeCouponTask(Context context) {
        super(context);
    }

    protected CouponAccount loadExchangeCoupon() throws Exception {

        return userService.getTimeExchangeCoupon();
    }
}
