/*
 * Wraps a Facebook Audience Network native ad as a splash ad behind the ADBaseImpl interface. The
 * constructor builds the NativeAd for placement appId_adCode. load() starts a request only while
 * the held Activity is alive. The listener then reports failures, rejects a loaded ad that isn't
 * the current one, and inflates the layout that getAdvertEntityView returns. It forwards presence
 * and clicks to adCallback. destroy() releases and nulls the NativeAd, after which load and
 * getAdvertEntity do nothing and return null respectively.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.fb.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashForFB extends ADBaseImpl {
    private NativeAd nativeAd;
    /**
     * A weak reference avoids keeping the Activity alive, so each use checks get() for null or a
     * destroyed Activity first.
     */
    private WeakReference<Activity> weakReference;
    private NativeAdLayout nativeAdLayout;

    SplashForFB(Activity activity, String appId, String adCode) {
        FBConf.checkInit(activity);
        weakReference = new WeakReference<>(activity);

        // The placement id joins both codes; for example, "123" and "456" give "123_456". When
        // FBConf.TEST is set, the fixed test prefix is put in front.
        adCode = appId + "_" + adCode;
        adCode = FBConf.TEST ? "VID_HD_9_16_39S_APP_INSTALL#" + adCode : adCode;
        nativeAd = new NativeAd(activity, adCode);
    }

    @Override
    public void load() {
        if (weakReference.get() == null || weakReference.get().isDestroyed()) {
            android.util.Log.e("FBConf", "context is destroy");
            return;
        }

        if (nativeAd != null) {
            nativeAd.loadAd();
            nativeAd.setAdListener(nativeAdListener);
        } else {
            android.util.Log.e("FBConf", "load nativeAd is null");
        }
    }

    @Override
    public void reload() {
        super.reload();
        load();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling the ad makes later loads log and return, and makes late listener callbacks fail
        // the identity check.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        NativeAdResponse response = null;
        if (nativeAd != null) {
            response = new NativeAdResponse();
            // advType is 1 for a video creative and 0 otherwise; the result is null once the ad
            // has been destroyed.
            boolean isVideo = nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO;
            response.setAdvType(isVideo ? 1 : 0);
        }
        return response;
    }

    @Override
    public View getAdvertEntityView(View container, Object obj) {
        // Returns null until a load has succeeded and inflated the layout.
        return nativeAdLayout;
    }

    @Override
    public void show(View container, Object obj) {
        super.show(container, obj);
        if (weakReference.get() != null && !weakReference.get().isDestroyed() && nativeAd != null) {
            boolean canDisplay = !nativeAd.isAdInvalidated();
        }
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.fb;
    }

    private NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            adCallback.onAdFailed(FailModel.toStr(adError.getErrorCode(), adError.getErrorMessage()));
            FBConf.FBLog(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Drops callbacks for an ad that was destroyed or replaced, reporting them as failures
            // instead of inflating.
            if (nativeAd == null || nativeAd != ad) {
                adCallback.onAdFailed(FailModel.toStr(0, "无效广告"));
                FBConf.FBLog("无效广告");
                return;
            }

            inflateAd(nativeAd);
            adCallback.onAdPresent(ad.getPlacementId());
            FBConf.FBLog("onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            adCallback.onAdClick(ad.getPlacementId());
            FBConf.FBLog("onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }
    };

    private void inflateAd(NativeAd nativeAd) {
        // Releases any earlier view registration before the ad is bound to the freshly inflated
        // layout.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = (NativeAdLayout) LayoutInflater.from(weakReference.get()).inflate(R.layout.layout_guide_ad, null);

        View adView = nativeAdLayout.findViewById(R.id.layout_guide_ad_view);

        FrameLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.layout_guide_ad_op_parent);

        // Create the AdOptionsView
        AdOptionsView adOptionsView = new AdOptionsView(weakReference.get(), nativeAd, nativeAdLayout);

        // Clears the container so the AdOptionsView is its only child.
        if (adChoicesContainer.getChildCount() > 0) {
            adChoicesContainer.removeAllViews();
        }

        adChoicesContainer.addView(adOptionsView);

        MediaView nativeAdIcon = nativeAdLayout.findViewById(R.id.layout_guide_ad_media_view);

        // Only the media view is registered as clickable; adView is the container passed for
        // interaction tracking.
        List<View> clickableViews = new ArrayList<>(1);
        clickableViews.add(nativeAdIcon);

        // Register the view for interaction, so users can click on it
        // Call this after the ad is ready to be shown and the views are set to the container
        nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }
}
