/*
 * Fetches the welfare card list from the injected RemoteApi via getWelfareCards and returns the
 * TagList3 unchanged. Exceptions from the call propagate.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.TagList3;

import app.api.RemoteApi;

/**
 * 加载实物卡券列表
 */
public class LoadNewWelfareCardsTask extends BaseRoboAsyncTask<TagList3> {


    @Inject
    RemoteApi service;

    public LoadNewWelfareCardsTask(Context context) {
        super(context);
    }


    @Override
    protected TagList3 run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return service.getWelfareCards();
    }
}
