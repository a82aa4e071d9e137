/*
 * Loads one Facebook native banner ad and renders it as a View, moving through an '&'-separated
 * list of placement ids when a load fails. The constructor splits the id string and builds the
 * first NativeBannerAd, and load() requests it. On success the listener renders the view. On
 * no-fill it moves curLoadId to the next id and calls internalRequest, which rebuilds the ad
 * through resetAdInstance and loads again. needChangeAdid and curLoadId are the state these paths
 * share, and getAdvertEntityView returns whatever view was last rendered.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;
import com.zz.adt.NativeAdResponse;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShelfBannerForFB extends ADBaseImpl {
    private View mAdView;
    /**
     * Weak so this object does not keep the Activity reachable; every path checks get() for null
     * before using it.
     */
    private WeakReference<Activity> activityWeakReference;
    protected final String appId;
    private final String ids;
    protected final String adId;
    private NativeBannerAd nativeAd;
    //广告ID列表
    private List<String> adIdLst;
    /**
     * Placement id in use now: it starts at adId and moves along adIdLst on retries, and it is
     * sent in every failure and present report.
     */
    private volatile String curLoadId;
    /**
     * Set by onError or by a load exception; internalRequest reads it to decide whether to switch
     * ids, and load() clears it at its end.
     */
    private boolean needChangeAdid = false;
    private NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            FBConf.FBLog("ShelfBannerForFB onMediaDownloaded");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE || adError.getErrorCode() == 1203) {
                needChangeAdid = true;
            }
            // The failure is reported before any retry, so the caller sees each failed id together
            // with the full ids string.
            adCallback.onAdFailed(FailModel.toStr(adError.getErrorCode(), adError.getErrorMessage(),
                    curLoadId,ids));
            if (needChangeAdid) {
                // getNextId picks the id after curLoadId in adIdLst; internalRequest then refuses
                // an empty id or one equal to curLoadId.
                String newAdId = ADBaseImpl.getNextId(adIdLst, curLoadId);
                internalRequest(newAdId);
            }
            FBConf.FBLog(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The Activity may be gone when this async callback arrives; then no view is rendered
            // and no present report is sent.
            if (activityWeakReference.get() == null) {
                FBConf.FBLog("ShelfBannerForFB activity is null");
                return;
            }
            // Renders with the fixed HEIGHT_100 template into mAdView, which getAdvertEntityView
            // hands out unchanged.
            mAdView = NativeBannerAdView.render((Context) activityWeakReference.get(), nativeAd, NativeBannerAdView.Type.HEIGHT_100);
            PresentModel presentModel=new PresentModel();
            presentModel.setAdId(curLoadId);
            presentModel.setIds(ids);
            adCallback.onAdPresent(presentModel);
            FBConf.FBLog("ShelfBannerForFB onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            adCallback.onAdClick(ad.getPlacementId());
            FBConf.FBLog("ShelfBannerForFB onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            FBConf.FBLog("ShelfBannerForFB onLoggingImpression");
        }
    };


    ShelfBannerForFB(Activity activity, String appId, String adId) {
        FBConf.checkInit(activity);
        activityWeakReference = new WeakReference<>(activity);
        // Both are trimmed so that " a&b " splits into clean ids; ids keeps the whole trimmed
        // string for reports.
        if (adId != null) {
            adId = adId.trim();
        }
        if (appId != null) {
            appId = appId.trim();
        }
        this.ids = adId;
        this.appId = appId;
        // Example: "a&b" gives ids "a&b", adIdLst from convertToLst and adId as its first element;
        // a single id leaves adIdLst null.
        if (adId != null && adId.contains("&")) {
            adIdLst = convertToLst(adId);
            this.adId = adIdLst.get(0);
        } else {
            this.adId = adId;
        }
        // curLoadId must be set before resetAdInstance, which builds the placement from it.
        this.curLoadId = this.adId;
        resetAdInstance();

    }

    @Override
    public void load() {
        // With the Activity destroyed, the ad and view are released instead of loaded.
        if (activityWeakReference.get() == null || activityWeakReference.get().isDestroyed()) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            mAdView = null;
            Log.e("FBConf", "ShelfBannerForFB context is destroy");
            return;
        }
        if (!networkIsAvailable(activityWeakReference.get())) {
            adCallback.onAdFailed(FailModel.toStr(1000,"network not available",curLoadId, ids));
            return;
        }
        if (nativeAd == null) {
            Log.e("FBConf", "ShelfBannerForFB mNativeBannerAd is null");
            return;
        }
        try {
            nativeAd.loadAd();
        } catch (Exception e) {
            Log.e("FBConf", "ShelfBannerForFB cash:" + e.getMessage());
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), curLoadId, ids));
            // As after a no-fill, the next id is tried.
            needChangeAdid = true;
            internalRequest(ADBaseImpl.getNextId(adIdLst, curLoadId));
        }
        // The flag is cleared after each load request, so a later switch needs a fresh no-fill or
        // exception; on the retry path the nested load has already run by the time this line is
        // reached.
        needChangeAdid = false;
    }

    /**
     * Switches to adId only when needChangeAdid is set: it destroys the old ad, updates curLoadId,
     * rebuilds through resetAdInstance and calls load. An empty id, a destroyed Activity or an id
     * equal to curLoadId ends the chain, which keeps it from retrying the same id.
     */
    private void internalRequest(String adId) {
        if (TextUtils.isEmpty(adId)) {
            Log.e("FBConf", "ShelfBannerForFB adId is empty");
            return;
        }

        if (activityWeakReference.get() == null || activityWeakReference.get().isDestroyed()) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            mAdView = null;
            Log.e("FBConf", "ShelfBannerForFB context is destroy");
            return;
        }
        if (needChangeAdid) {
            if (curLoadId != null && curLoadId.equals(adId)) {
                Log.e("FBConf", "ShelfBannerForFB id is repeat");
                return;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            curLoadId = adId;
            resetAdInstance();
            this.load();
        }
    }

    private void resetAdInstance() {
        // Placement is appId + "_" + curLoadId, e.g. "12" and "34" give "12_34"; test mode adds a
        // fixed prefix.
        String tmp = appId + "_" + curLoadId;
        if (FBConf.TEST) {
            tmp = "IMG_16_9_LINK#" + tmp;
        }
        nativeAd = new NativeBannerAd(activityWeakReference.get(), tmp);
        // The shared listener must be attached to each new instance, or its results would go
        // unreported.
        nativeAd.setAdListener(nativeAdListener);
    }

    @Override
    public void reload() {
        super.reload();
        load();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        mAdView = null;
        // Once the reference is cleared, any later load() stops at its Activity check.
        activityWeakReference.clear();
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.fb;
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        return super.getAdvertEntity();
    }

    @Override
    public View getAdvertEntityView(View view, Object obj) {
        return mAdView;
    }

    @Override
    public Conf getCfg() {
        Conf conf = new Conf();
        conf.setAppId(appId);
        // Reports the id currently in use after any switches, falling back to adId.
        conf.setAdId(curLoadId == null ? adId : curLoadId);
        return conf;
    }
}
