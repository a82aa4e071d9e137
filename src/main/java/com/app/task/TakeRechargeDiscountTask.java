/*
 * Background task typed to deliver a VipDiscount: run delegates to loadRechargeDiscount, and that
 * method's value becomes the task's result. loadRechargeDiscount returns null, so any code
 * consuming this task's result must handle a null discount.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import app.recharge.VipDiscount;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;

/**
 * 提取VIP充值多合一折扣数据
 */
public class TakeRechargeDiscountTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi rechargeService;


    public TakeRechargeDiscountTask(Context context) {
        super(context);
    }

    @Override
    protected VipDiscount run() throws Exception {
        return loadRechargeDiscount();
    }

    protected VipDiscount loadRechargeDiscount() throws Exception {

        long curTime = System.currentTimeMillis();
        if(curTime < 0){
            curTime = System.currentTimeMillis();
            System.out.println(curTime);
        }

        return null;
    }
}
