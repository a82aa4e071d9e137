/*
 * Builds the FB-family ad runners. Each of the seven overrides returns a fresh runner built only
 * from the activity, app id and ad id. Any factory method not overridden here falls back to
 * BaseADFactoryImpl and yields null.
 */
package com.zz.adt.impl;

import android.app.Activity;

import com.zz.adt.ADRunnable;

public class ADFactoryImplFB extends BaseADFactoryImpl {

    @Override
    public ADRunnable createSplashForFB(Activity activity, String appId, String adId) {
        return new SplashForFB(activity,appId, adId);
    }

    @Override
    public ADRunnable createShelfBannerForFB(Activity activity, String appId, String adId) {
        return new ShelfBannerForFB(activity,appId,adId);
    }

    @Override
    public ADRunnable createRewardVideoForFB(Activity activity, String appId, String adId) {
        return new RewardVideoForFB(activity, appId,adId);
    }

    /**
     * Unlike the GG reading banner, this one is created without a width or height.
     */
    @Override
    public ADRunnable createReadBannerForFB(Activity activity, String appId, String adId) {
        return new ReadingBannerForFB(activity, appId, adId);
    }

    @Override
    public ADRunnable createNativeBannerForFB(Activity activity, String appId, String adId) {
        return new NativeBannerForFB(activity,appId,adId);
    }
    @Override
    public ADRunnable createReadInsertForFB(Activity activity, String appId, String adId) {
        return new ReadInsertForFB(activity,appId,adId);
    }
    @Override
    public ADRunnable createShelfCardForFB(Activity activity, String appId, String adId) {
        return new ShelfCardForFB(activity,appId,adId);
    }
}
