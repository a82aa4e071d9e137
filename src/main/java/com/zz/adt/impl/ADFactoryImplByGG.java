/*
 * Builds the GG-family ad runners. Each override wraps the activity, app id and ad id, plus a
 * width and height for the two banner kinds, in a new ADRunnable on every call. Every other
 * ADFactory method is inherited from BaseADFactoryImpl and returns null.
 */
package com.zz.adt.impl;

import android.app.Activity;

import com.zz.adt.ADRunnable;

public class ADFactoryImplByGG extends BaseADFactoryImpl {

    @Override
    public ADRunnable createReadingBannerForGG(Activity activity, String appId, String adId, int width,int height) {
        return new ReadingBannerForGG(activity, appId, adId,width,height);
    }

    @Override
    public ADRunnable createRewardVideoForGG(Activity activity, String appId, String adId) {
        return new RewardVideoForGG(activity,appId,adId);
    }

    @Override
    public ADRunnable createSplashForGG(Activity activity, String appId, String adId) {
        return new SplashForGG(activity,appId,adId);
    }

    @Override
    public ADRunnable createShelfBannerForGG(Activity activity, String appId, String adId, int width, int height) {
        // Takes the same width and height as the reading banner; BookShelfBannerForGG converts
        // them with px2dip when it sizes the view.
        return new BookShelfBannerForGG(activity,appId,adId,width,height);
    }
    @Override
    public ADRunnable createNativeBannerForGG(Activity activity, String appId, String adId) {
        return new NativeBannerForGG(activity,appId,adId);
    }
    @Override
    public ADRunnable createReadInsertForGG(Activity activity, String appId, String adId) {
        return new ReadInsertForGG(activity,appId,adId);
    }
    @Override
    public ADRunnable createShelfCardForGG(Activity activity, String appId, String adId) {
        return new ShelfCardForGG(activity,appId,adId);
    }
}
