/*
 * Fetches the advert items for the slot named "BookShelfBannerAd" from the remote API and returns
 * the list unfiltered as the task result.
 */
package com.app.task;

import android.content.Context;

import app.api.RemoteApi;
import com.kk.base.BaseRoboAsyncTask;
import com.google.inject.Inject;
import com.zalratec.model.AdvertItem2;

import java.util.List;

public class LoadShelfBannerTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi service;

    @Override
    protected Object run() throws Exception {
        return loadShelfBanners();
    }

    public LoadShelfBannerTask(Context context) {
        super(context);
    }


    protected List<AdvertItem2> loadShelfBanners() throws Exception {
        return service.getContentAdvertSelf("BookShelfBannerAd");
    }


}
