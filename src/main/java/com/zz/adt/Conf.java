package com.zz.adt;

/**
 * The app id and ad unit id an ad runnable is loading with.
 */
public class Conf {
    private String appId;
    private String adId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
