/*
 * Requests the share reward through UserApi.shareReward and returns the GoldInfo unchanged. Errors
 * pass up through run to the base task.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.GoldInfo;
import app.api.UserApi;

public class ShareRewardTask extends BaseRoboAsyncTask {

    @Inject
    UserApi rewardService;

    @Override
    protected Object run() throws Exception {
        return loadShareReward();
    }

    public ShareRewardTask(Context context) {
        super(context);
    }

    protected GoldInfo loadShareReward() throws Exception {

        return rewardService.shareReward();
    }

    @Override
    protected boolean isOpened() {
        return false;
    }

}
