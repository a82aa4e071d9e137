/*
 * Loads native ads through the Google Mobile Ads AdLoader, inflates and binds each delivered ad
 * into a UnifiedNativeAdView held in mAdView, and exposes its headline and body as a
 * NativeAdResponse. load() builds the loader on first use through resetAdInstance, clears the held
 * response and sends a request when no other request is in flight. Listener callbacks clear the
 * in-flight flag and report success or failure. On no-fill or internal error they fail over to the
 * next id through internalRequest, which rebuilds the loader for that id.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.gg.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReadInsertForGG extends GoogleAdBase {

    private final String TAG = ReadInsertForGG.class.getSimpleName();
    private AdLoader mAdLoader;
    /**
     * Set after a request is sent and cleared by onAdLoaded or onAdFailedToLoad.
     */
    private final AtomicBoolean ab_is_loading = new AtomicBoolean(false);
    private NativeAdResponse adResponse = null;


    ReadInsertForGG(Context activity, String flag, String adid) {
        super(activity, flag, adid);
    }

    private void resetAdInstance(String reqFrom) {
        // Outside test mode it uses cur_load_id when that is non-empty, else adId. The result is
        // written back to cur_load_id, so failure reports and failover use it.
        String mAdUnitID = GGConf.TEST ? "" : (TextUtils.isEmpty(cur_load_id) ? adId : cur_load_id);
        cur_load_id = mAdUnitID;

        mAdLoader = new AdLoader.Builder(activityWeakReference.get(), mAdUnitID).withAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                adCallback.onAdDismissed();
                Log.e(TAG, "onAdClosed()");
            }

            @Override
            public void onAdFailedToLoad(int code) {
                // A failure clears the in-flight flag and drops any held response.
                ab_is_loading.set(false);

                Log.e(TAG, "onAdFailedToLoad(),errCode=" + code);
                adResponse = null;
                // Only no-fill and internal error trigger failover to the next id in adIdLst;
                // other codes just report failure.
                if (code == AdRequest.ERROR_CODE_NO_FILL || code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    needChangeAdid = true;
                }
                String err_msg = GoogleAdBase.code2Msg(code);
                adCallback.onAdFailed(FailModel.toStr(code, err_msg, cur_load_id, ids));
                if (needChangeAdid) {
                    String id = ADBaseImpl.getNextId(adIdLst, cur_load_id);
                    internalRequest(id);
                }


            }

            @Override
            public void onAdLeftApplication() {
                Log.e(TAG, "onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                // Opening the ad is reported as a click with a null id.
                adCallback.onAdClick(null);
                Log.e(TAG, "onAdOpened()");
            }

            @Override
            public void onAdLoaded() {
                ab_is_loading.set(false);
                PresentModel model = new PresentModel();
                model.setIds(ids);
                model.setAdId(cur_load_id);
                adCallback.onAdPresent(model);
                Log.e(TAG, "onAdLoaded()");
            }

            @Override
            public void onAdClicked() {
                Log.e(TAG, "onAdClicked()");
            }

            @Override
            public void onAdImpression() {
                Log.e(TAG, "onAdImpression()");
            }
        }).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            /**
             * Google谷歌广告回调方法
             *
             * @param ad Google广告
             */
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                // Results are ignored once the activity is gone or when no ad is delivered.
                if (activityWeakReference.get() == null) {
                    return;
                }

                if (ad == null) {
                    return;
                }

                // A new view is inflated for each delivered ad and replaces mAdView.
                mAdView = (UnifiedNativeAdView) LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.layout_google_read_insert, null);

                MediaView mediaView = mAdView.findViewById(R.id.ad_media_view);
                ImageView iconView = mAdView.findViewById(R.id.ad_icon);
                TextView adBodyView = mAdView.findViewById(R.id.ad_desc);
                Button callToActionBtn = mAdView.findViewById(R.id.ad_cta);


                // Register the views used for the ad assets
                mAdView.setIconView(iconView);
                mAdView.setBodyView(adBodyView);
                mAdView.setCallToActionView(callToActionBtn);
                mAdView.setMediaView(mediaView);

                // The icon uses the delivered drawable when present; otherwise Picasso loads it
                // from its URI.
                NativeAd.Image iconImg = ad.getIcon();
                if (iconImg != null) {
                    //广告icon
                    if (iconImg.getDrawable() != null)
                        iconView.setImageDrawable(iconImg.getDrawable());
                    else
                        Picasso.get().load(iconImg.getUri()).into(iconView);
                }

                //显示主广告内容
                adBodyView.setText(ad.getBody());

                //"安装"按钮
                callToActionBtn.setText(ad.getCallToAction());

                // setNativeAd is called after all asset views are registered and filled.
                mAdView.setNativeAd(ad);

                // The response is set only here, so getAdvertEntity returns non-null once an ad
                // has been bound.
                adResponse = new NativeAdResponse();
                adResponse.setTitle(ad.getHeadline());
                adResponse.setDesc(ad.getBody());

                Log.e(TAG, "onUnifiedNativeAdLoaded()");
            }
        }).build();
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        // Returns the held response, which may be null. When it is null and no request is running,
        // it starts a load so that a later call can get content.
        boolean need_reload = adResponse == null;
        if (need_reload) {
            //需要加载
            if (!ab_is_loading.get()) {
                load();
            }
        }
        return adResponse;

    }

    @Override
    public void load() {
        // With the activity gone, the loader is dropped and nothing is requested.
        if (activityWeakReference.get() == null) {
            if (mAdLoader != null) {
                mAdLoader = null;
            }
            Log.e(TAG, "load(), context is destroy");
            return;
        }
        if (!networkIsAvailable(activityWeakReference.get())) {

            adCallback.onAdFailed(FailModel.toStr(2, "network not available", cur_load_id, ids));
            return;
        }

        // The in-flight check applies only to an existing loader; a loader just built by
        // resetAdInstance always sends a request.
        if (mAdLoader == null) {
            resetAdInstance("1");
        } else {
            if (ab_is_loading.get()) {
                Log.e(TAG, "load(),广告正在加载中...");
                return;
            }
        }

        try {
            // Each request discards the held response, so getAdvertEntity returns null until
            // onUnifiedNativeAdLoaded runs.
            adResponse = null;
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdLoader.loadAd(adRequest);
            ab_is_loading.set(true);
        } catch (Exception e) {
            Log.e(TAG, "load(), errMsg=" +e.getMessage());
            // On an exception ab_is_loading stays false, so a later call can retry.
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), cur_load_id, ids));
        }
        needChangeAdid = false;
    }


    /**
     * Acts only while needChangeAdid is set and adId differs from cur_load_id. It rebuilds the
     * loader so the new id is used, then loads; the failure callback has already cleared
     * ab_is_loading, so load() goes ahead.
     */
    private void internalRequest(String adId) {
        if (TextUtils.isEmpty(adId)) {
            Log.e(TAG, "internalRequest(), adId is empty");
            return;
        }
        if (activityWeakReference.get() == null) {
            Log.e(TAG, "internalRequest(), context is destroy");
            return;
        }
        if (needChangeAdid) {

            if (cur_load_id != null && cur_load_id.equals(adId)) {
                Log.e(TAG, "internalRequest(), id is repeat");
                return;
            }
            if (mAdLoader != null) {
                mAdLoader = null;
            }
            cur_load_id = adId;
            resetAdInstance("2");
            load();
        }
    }
}
