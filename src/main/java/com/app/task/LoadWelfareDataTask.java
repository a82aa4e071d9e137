/*
 * Fetches sign-in info from UserApi.loadWelfare and returns it unchanged. Errors pass up through
 * run to the base task.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.SignInfo;
import app.api.UserApi;

public class LoadWelfareDataTask extends BaseRoboAsyncTask {

    @Inject
    UserApi welfareService;

    @Override
    protected Object run() throws Exception {
        return loadWelfareData();
    }

    public LoadWelfareDataTask(Context context) {
        super(context);
    }

    protected SignInfo loadWelfareData() throws Exception {

        return welfareService.loadWelfare();
    }

}
