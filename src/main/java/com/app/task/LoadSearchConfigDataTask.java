/*
 * Fetches the search configuration through the remote API's getRichConfig, which returns a
 * RechargeConfig that is passed back unchanged as the task result.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import app.recharge.RechargeConfig;

/**
 * 查询搜索配置
 */
public class LoadSearchConfigDataTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    @Override
    protected Object run() throws Exception {
        return loadSearchConfig();
    }

    public LoadSearchConfigDataTask(Context context) {
        super(context);
    }


    protected RechargeConfig loadSearchConfig() throws Exception {
        return service.getRichConfig();
    }
}
