/*
 * Fetches the install-advert list from the injected RemoteApi via getAdItems and returns it as the
 * task result. Nothing is cached or filtered, and any exception from the call propagates out of
 * run.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.AppAdvert;

import app.api.RemoteApi;

import java.util.List;

/**
 * 加载安装广告信息
 */
public class LoadInstallAppInfoTask extends BaseRoboAsyncTask {

    @Inject
    RemoteApi appService;

    public LoadInstallAppInfoTask(Context context) {
        super(context);
    }

    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return false;
    }

    @Override
    protected List<AppAdvert> run() throws Exception {

        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return appService.getAdItems();
    }
}
