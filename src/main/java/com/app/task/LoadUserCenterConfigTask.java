/*
 * Loads the user center data as a ReadReport from the user API, optionally after a delay, and
 * keeps the result on the task. onSuccess casts the result and hands it to applyConfig, which
 * stores it for getConfig. The loaded flag is never set by the task itself; only setLoaded changes
 * it.
 */
package com.app.task;

import android.content.Context;

import app.api.UserApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import com.zalratec.model.ReadReport;

public class LoadUserCenterConfigTask extends BaseRoboAsyncTask {
    @Inject
    UserApi service;

    private ReadReport config;
    private boolean loaded = false;
    long delayMillis = 0;

    @Override
    protected void onSuccess(Object t) throws Exception {
        applyConfig((ReadReport) t);
    }

    @Override
    protected Object run() throws Exception {
        return loadUserCenterConfig();
    }

    public LoadUserCenterConfigTask(Context context) {
        super(context);
    }

    public LoadUserCenterConfigTask(Context context, long delayMillis) {
        super(context);
        this.delayMillis = delayMillis;
    }


    protected ReadReport loadUserCenterConfig() throws Exception {
        // The sleep blocks the thread running the task; a zero or negative delay skips it.
        if(delayMillis > 0)
            Thread.sleep(delayMillis);
        return service.loadUserInfo();
    }

    protected void applyConfig(ReadReport t) throws Exception {
        // Runs the base onSuccess that the override replaced, before storing; if it throws, config
        // is left unchanged.
        super.onSuccess(t);
        config = t;
    }

    public ReadReport getConfig() {
        return config;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
