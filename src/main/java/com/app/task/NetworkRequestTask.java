/*
 * Sends a verification-code request for a URL, together with the app's channel ID, through the
 * injected RemoteApi on a background task, and returns the Boolean from that call.
 */
package com.app.task;

import android.content.Context;

import app.util.NetworkUtil;

import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.kk.base.SupperActivity;
import com.google.inject.Inject;

public class NetworkRequestTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    @Override
    protected Object run() throws Exception {
        return sendRequest();
    }

    private String url = null;

    public NetworkRequestTask(Context context, String url) {
        super(context);
        this.url = url;
    }

    protected Boolean sendRequest() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Without a network the task fails with an exception before any request is made.
        if (!NetworkUtil.isAvailable(getContext())) {
            throw new Exception("网络不畅通");
        }
        String channel = SupperActivity.getChannelId(getContext());
        return service.sendValidCode(channel, url);
    }

    public String getUrl() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The same URL given to the constructor.
        return url;
    }

}
