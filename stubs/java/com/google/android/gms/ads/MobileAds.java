// Stand-in for Google Mobile Ads (play-services-ads): not the vendor's library; the served
// versions are AndroidX-era and clash with the support library. No ad is ever served: every load
// ends in the listener's failure callback with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Nothing to start: the stand-in has no ad service.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
