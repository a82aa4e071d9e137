/*
 * Background task that fetches the book-city carousel adverts from the injected RemoteApi under
 * the key "CarouselsAd". It keeps them in a field, and the caller reads that field afterwards
 * through getCarousels.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.AdvertItem2;

import app.api.RemoteApi;

import java.util.List;

/**
 * 加载书城轮播广告
 */
public class LoadAdvertSelfBookCityBannerTask extends BaseRoboAsyncTask {
    @Inject
    RemoteApi advertService;
    private List<AdvertItem2> carouselAds;

    public LoadAdvertSelfBookCityBannerTask(Context context) {
        super(context);
    }

    @Override
    protected boolean isOpened() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return false;
    }

    @Override
    protected Void run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        carouselAds = advertService.getContentAdvertSelf("CarouselsAd");
        return null;
    }

    /**
     * Returns null until run has finished. After that it returns whatever the API gave back, which
     * may itself be null.
     */
    public List<AdvertItem2> getCarousels() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return carouselAds;
    }
}
