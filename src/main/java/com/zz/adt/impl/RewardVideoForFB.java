/*
 * Wraps one Facebook Audience Network rewarded video for a single fixed id and maps its events
 * onto a VideoADCallback. The constructor builds the ad with resetAdInstance. load sends onPreLoad
 * and then calls loadAd, rebuilding the ad first if the field is null. show plays a loaded ad and
 * reports the start of play at once, while the listener reports load, failure, click, completion
 * and close. Events are dropped until setCallback receives a VideoADCallback. Unlike the banners,
 * this class keeps no id list and does not retry.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zz.adt.ADCallback;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.zz.adt.VideoADCallback;

import java.lang.ref.WeakReference;

public class RewardVideoForFB extends ADBaseImpl {
    private RewardedVideoAd mRewardedVideoAd;
    private VideoADCallback videoADCallback;

    /**
     * Every report carries adId and the fb type; impressions are only logged.
     */
    private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (videoADCallback != null) {
                FailModel f = new FailModel();
                f.setAdId(adId);
                f.setAdvType(Adv_Type.fb);
                f.setCode(adError.getErrorCode());
                f.setMsg(adError.getErrorMessage());
                videoADCallback.onAdFailed(f);
            }
            FBConf.FBLog("RewardVideoForFB onError:" + adError.getErrorCode() + "," + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (videoADCallback != null) {
                PresentModel p = new PresentModel();
                p.setAdId(adId);
                p.setAdvType(Adv_Type.fb);
                videoADCallback.onAdPresent(p);
            }
            FBConf.FBLog("RewardVideoForFB onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (videoADCallback != null) {
                ClickModel c = new ClickModel();
                c.setAdId(adId);
                c.setAdvType(Adv_Type.fb);
                videoADCallback.onAdClick(c);
            }
            FBConf.FBLog("RewardVideoForFB onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.e("FBConf", "RewardVideoForFB onLoggingImpression");
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (videoADCallback != null) {
                PresentModel p = new PresentModel();
                p.setAdId(adId);
                p.setAdvType(Adv_Type.fb);
                videoADCallback.onVideoPlayComplete(p);
            }
            FBConf.FBLog("RewardVideoForFB onRewardedVideoCompleted");
        }

        @Override
        public void onRewardedVideoClosed() {
            if (videoADCallback != null) {
                videoADCallback.onAdDismissed();
            }
            FBConf.FBLog("RewardVideoForFB onRewardedVideoClosed");
        }
    };
    protected final String appId;
    protected final String adId;
    private WeakReference<Activity> activityWeakReference;

    /**
     * appId and adId are kept as given: not trimmed and not split on "&".
     */
    RewardVideoForFB(Activity context, String appId, String adId) {
        FBConf.checkInit(context);
        this.activityWeakReference = new WeakReference<>(context);
        this.appId = appId;
        this.adId = adId;
        resetAdInstance();
    }

    @Override
    public void load() {

        // With the activity gone, the ad is destroyed and nulled and no request is made.
        if (activityWeakReference.get() == null) {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.destroy();
                mRewardedVideoAd = null;
            }
            Log.e("FBConf", "RewardVideoForFB context is destroy");
            return;
        }

        // Rebuilds the ad when the field is null while the activity is still alive.
        if (mRewardedVideoAd == null) {
            resetAdInstance();
        }
        try {
            // onPreLoad is sent before the request. A throw from loadAd is reported with code -1
            // and does not reach the caller.
            if (videoADCallback != null) {
                videoADCallback.onPreLoad();
            }
            mRewardedVideoAd.loadAd();
        } catch (Exception e) {
            if (videoADCallback != null) {
                FailModel f = new FailModel();
                f.setAdId(adId);
                f.setAdvType(Adv_Type.fb);
                f.setCode(-1);
                f.setMsg(e.getMessage());
                videoADCallback.onAdFailed(f);
            }
            Log.e("FBConf", "load mRewardedVideoAd:cash" + e.getMessage());
        }
    }

    private void resetAdInstance() {
        // The placement string joins appId and adId with "_", so "A" and "B" give "A_B". Test mode
        // puts a fixed video creative prefix and "#" in front.
        String aid = this.appId + "_" + this.adId;
        if (FBConf.TEST) {
            aid = "VID_HD_9_16_39S_LINK#" + aid;
        }
        this.mRewardedVideoAd = new RewardedVideoAd(activityWeakReference.get(), aid);
        this.mRewardedVideoAd.setAdListener(adListener);
    }

    @Override
    public boolean isLoaded() {
        return mRewardedVideoAd != null && this.mRewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean isValid() {
        // An ad can be loaded yet not valid once the SDK reports it invalidated.
        return isLoaded() && !mRewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
        activityWeakReference.clear();
    }

    @Override
    public void show(View cusLay, Object extralData) {
        // super.show runs first, whether or not an ad is loaded.
        super.show(cusLay, extralData);
        if (isLoaded()) {
            mRewardedVideoAd.show();
            // Start of play is reported right after show is called, not from an SDK event.
            if (videoADCallback != null) {
                PresentModel p = new PresentModel();
                p.setAdId(adId);
                p.setAdvType(Adv_Type.fb);
                videoADCallback.onVideoStartPlay(p);
            }
        } else {
            Log.e("FBConf", "RewardVideoForFB show rewardedVideoAd is null");
        }
    }

    @Override
    public void setCallback(ADCallback callback) {
        // Only a VideoADCallback is kept. Any other callback is ignored and leaves the previous
        // one in place.
        if (callback instanceof VideoADCallback) {
            this.videoADCallback = (VideoADCallback) callback;
        }
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.fb;
    }

    @Override
    public Conf getCfg() {
        Conf conf = new Conf();
        conf.setAppId(this.appId);
        // Always the constructor's adId, as this class never switches ids.
        conf.setAdId(this.adId);
        return conf;
    }
}
