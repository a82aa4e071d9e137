/*
 * Loads the community home page header config. run delegates to loadHomePageData, which returns
 * whatever RemoteApi.getCommunityHpTop gives and lets its exceptions pass up to the base task.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import com.zalratec.model.HomeConfig;

import app.api.RemoteApi;

public class GetCommunityHomePageDataTask extends BaseRoboAsyncTask<HomeConfig> {
    @Inject
    RemoteApi serverApi;

    @Override
    protected HomeConfig run() throws Exception {
        return loadHomePageData();
    }

    public GetCommunityHomePageDataTask(Context context) {
        super(context);
    }

    protected HomeConfig loadHomePageData() throws Exception {
        return serverApi.getCommunityHpTop();
    }
}
