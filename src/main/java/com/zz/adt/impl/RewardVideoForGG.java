/*
 * Wraps a Google Mobile Ads rewarded video for one id, acting as the SDK listener itself and
 * forwarding events to a VideoADCallback. The constructor chooses the ad unit id, including a
 * test-mode substitute, and gets the SDK's rewarded instance through newAdInstance. load then
 * requests that unit with a fresh AdRequest. show plays a loaded ad, and onRewardedVideoAdOpened
 * reports the start of play. The reward event and the completion event both report
 * onVideoPlayComplete, with data 0 and 1 respectively. Events are dropped until setCallback
 * receives a VideoADCallback.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zz.adt.ADCallback;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.zz.adt.VideoADCallback;

import java.lang.ref.WeakReference;

public class RewardVideoForGG extends ADBaseImpl implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;
    private VideoADCallback videoADCallback;
    protected final String appId;
    protected final String adId;
    private WeakReference<Context> activityWeakReference;

    RewardVideoForGG(Context context, String appId, String adId) {
        GGConf.checkInit(context, appId);
        this.activityWeakReference = new WeakReference<>(context);
        // In test mode, an id found in GGConf's VALID_AD map is replaced by a fixed test unit, and
        // any other id gets a "ca-app-wrong-" prefix. Outside test mode the id is used as given.
        if (GGConf.TEST) {
            if (GGConf.getInstance().VALID_AD.get(adId) != null) {
                this.adId = "ca-app-pub-3940256099942544/5224354917";
            } else {
                this.adId = "ca-app-wrong-" + adId;
            }
        } else {
            this.adId = adId;
        }
        this.appId = appId;
        newAdInstance();
    }

    private void newAdInstance() {
        // The instance comes from MobileAds for the held context, and this object is registered as
        // its listener.
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activityWeakReference.get());
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void load() {
        // With the context gone, the ad is destroyed and nulled and no request is made.
        if (activityWeakReference.get() == null) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(activityWeakReference.get());
                rewardedVideoAd = null;
            }
            Log.e("GoogleAdv", "RewardVideoForGG context is destroy");
            return;
        }
        if (rewardedVideoAd == null) {
            newAdInstance();
        }
        // onPreLoad comes before the request. A throw from loadAd is reported with code -1 and
        // does not propagate.
        try {
            if (videoADCallback != null) {
                videoADCallback.onPreLoad();
            }
            // The ad unit id is passed with each loadAd call, not set on the instance.
            rewardedVideoAd.loadAd(this.adId, new AdRequest.Builder().build());
        } catch (Exception e) {
            if (videoADCallback != null) {
                FailModel f = new FailModel();
                f.setAdId(adId);
                f.setAdvType(Adv_Type.gg);
                f.setCode(-1);
                f.setMsg(e.getMessage());
                videoADCallback.onAdFailed(f);
            }
            Log.e("GoogleAdv", "load rewardedVideoAd cash:" + e.getMessage());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activityWeakReference.get());
            rewardedVideoAd = null;
        }
        activityWeakReference.clear();
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.gg;
    }

    @Override
    public boolean isLoaded() {
        return rewardedVideoAd != null && this.rewardedVideoAd.isLoaded();
    }

    @Override
    public boolean isValid() {
        // No extra expiry check is made here, so valid means loaded.
        return isLoaded();
    }

    @Override
    public void show(View cusLay, Object extralData) {
        super.show(cusLay, extralData);
        // super.show runs first; the start of play is reported later by onRewardedVideoAdOpened,
        // not here.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            Log.e("GoogleAdv", "show rewardedVideoAd is null");
        }
    }

    @Override
    public void setCallback(ADCallback callback) {
        if (callback instanceof VideoADCallback) {
            this.videoADCallback = (VideoADCallback) callback;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (videoADCallback != null) {
            PresentModel p = new PresentModel();
            p.setAdId(adId);
            p.setAdvType(Adv_Type.gg);
            videoADCallback.onAdPresent(p);
        }
        GGConf.GGLog("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (videoADCallback != null) {
            PresentModel p = new PresentModel();
            p.setAdId(adId);
            p.setAdvType(Adv_Type.gg);
            videoADCallback.onVideoStartPlay(p);
        }
        GGConf.GGLog("onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        GGConf.GGLog("onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (videoADCallback != null) {
            videoADCallback.onAdDismissed();
        }
        GGConf.GGLog("onRewardedVideoAdClosed");
    }

    @Override
    public void onRewarded(RewardItem item) {
        // The reward event reports completion with data 0 and onRewardedVideoCompleted sends 1, so
        // getData tells a caller which event it got. When both events fire, onVideoPlayComplete is
        // called twice.
        onRewarded(0);
        GGConf.GGLog("onRewarded" + item.toString());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        GGConf.GGLog("onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        if (videoADCallback != null) {
            FailModel f = new FailModel();
            f.setAdId(adId);
            f.setAdvType(Adv_Type.gg);
            f.setCode(error);
            // The SDK passes only a code, so a fixed message fills the report.
            f.setMsg("google reward video ad fail");
            videoADCallback.onAdFailed(f);
        }
        GGConf.GGLog("onRewardedVideoAdFailedToLoad:" + error);
    }

    @Override
    public void onRewardedVideoCompleted() {
        onRewarded(1);
        GGConf.GGLog("onRewardedVideoCompleted");
    }

    /**
     * Shared by both completion paths: i becomes the PresentModel data, and nothing is sent
     * without a VideoADCallback.
     */
    private void onRewarded(int i) {
        if (videoADCallback != null) {
            PresentModel p = new PresentModel();
            p.setAdId(adId);
            p.setAdvType(Adv_Type.gg);
            p.setData(i);
            videoADCallback.onVideoPlayComplete(p);
        }
    }

    @Override
    public Conf getCfg() {
        Conf conf = new Conf();
        conf.setAppId(this.appId);
        // Returns the id actually requested, which in test mode is the substituted test id or the
        // prefixed id.
        conf.setAdId(this.adId);
        return conf;
    }
}
