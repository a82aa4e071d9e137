/*
 * Fetches the recharge activity banner configuration from the remote API and returns it unchanged
 * as the task result.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import com.zalratec.model.BannerItem;

public class LoadRechargeHuoDongTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    @Override
    protected Object run() throws Exception {
        return loadRechargeActivity();
    }

    public LoadRechargeHuoDongTask(Context context) {
        super(context);
    }

    protected BannerItem loadRechargeActivity() throws Exception {

        BannerItem item = service.getActivityConfig();

        return item;
    }

    /**
     * Overrides the base task's isOpened hook to report false for this task.
     */
    @Override
    protected boolean isOpened() {
        return false;
    }
}
