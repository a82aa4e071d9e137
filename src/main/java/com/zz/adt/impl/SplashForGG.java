/*
 * Wraps a Google Mobile Ads unified native ad, shown through a native template view, as a splash
 * ad behind ADBaseImpl. The constructor builds a single AdLoader, whose loaded callback inflates a
 * white-background TemplateView, binds the ad and calls onAdPresent. Its AdListener maps a close
 * to onAdDismissed, a failure to onAdFailed and an open to onAdClick. load() reuses that loader,
 * getAdvertEntityView returns the current template view, and destroy releases the ad bound to it.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.gg.R;

import java.lang.ref.WeakReference;

public class SplashForGG extends ADBaseImpl {
    private WeakReference<Context> weakReference;
    private AdLoader mAdLoader;
    private TemplateView mAdView;

    SplashForGG(Context context, String appId, String adCode) {
        GGConf.checkInit(context, appId);
        weakReference = new WeakReference<Context>(context);

        // When GGConf.TEST is set, the fixed test unit id replaces the given ad code.
        adCode = GGConf.TEST ? "ca-app-pub-3940256099942544/2247696110" : adCode;
        AdLoader.Builder builder = new AdLoader.Builder(context, adCode);
        mAdLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // If the context has been collected, the loaded ad is dropped without reporting
                // presence.
                if (weakReference.get() == null) {
                    return;
                }

                // Show the ad.
                if (mAdView != null) {
                    // The previous template's ad is released before the view is replaced, so only
                    // one bound ad is held.
                    mAdView.destroyNativeAd();
                }
                // Inflated with no parent; the caller attaches the view obtained from
                // getAdvertEntityView.
                mAdView = (TemplateView) LayoutInflater.from(weakReference.get()).inflate(R.layout.layout_google_splash, null);
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                NativeTemplateStyle style = new NativeTemplateStyle.Builder().withMainBackgroundColor(colorDrawable).build();
                mAdView.setStyles(style);
                mAdView.setNativeAd(unifiedNativeAd);
                // No placement id is passed on presence, unlike the Facebook variant.
                adCallback.onAdPresent(null);
                android.util.Log.e("GoogleAdv", "onUnifiedNativeAdLoaded");
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                adCallback.onAdDismissed();
                android.util.Log.e("GoogleAdv", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                adCallback.onAdFailed(FailModel.toStr(errorCode, "onAdFailedToLoad"));
                android.util.Log.e("GoogleAdv", "onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
            }

            // An ad being opened is reported to adCallback as a click; onAdClicked below only
            // logs.
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                adCallback.onAdClick(null);
                android.util.Log.e("GoogleAdv", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                android.util.Log.e("GoogleAdv", "onAdClicked");
            }
        }).build();
    }

    @Override
    public void load() {
        if (weakReference.get() == null) {
            android.util.Log.e("GoogleAdv", "load is context null");
            return;
        }
        // The isLoading check prevents a second request while one is in flight; such a load call
        // simply does nothing.
        if (mAdLoader != null && !mAdLoader.isLoading()) {
            mAdLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        NativeAdResponse response = new NativeAdResponse();
        // Always reports advType 0, whatever the creative.
        response.setAdvType(0);
        return response;
    }

    @Override
    public void reload() {
        super.reload();
        load();
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.gg;
    }

    @Override
    public View getAdvertEntityView(View container, Object obj) {
        return mAdView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the bound native ad is released; mAdView is kept, so getAdvertEntityView still
        // returns it afterwards.
        if (mAdView != null) {
            mAdView.destroyNativeAd();
        }
    }
}
