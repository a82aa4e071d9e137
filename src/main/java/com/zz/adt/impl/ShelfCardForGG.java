/*
 * Loads Google unified native ads with an AdLoader that is built once in the constructor. Each
 * delivered ad becomes an inflated UnifiedNativeAdView with its headline, body and media bound,
 * plus a NativeAdResponse with the same headline and body. Views and responses go into parallel
 * FIFO queues. A caller takes a response with getAdvertEntity and passes it to getAdvertEntityView
 * to receive the next view, which map_view then caches for that response. The loader's AdListener
 * reports the batch as present only after loading has finished, and destroy releases every view,
 * whether handed out or still queued.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.gg.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ShelfCardForGG extends ADBaseImpl {
    private final String TAG = ShelfCardForGG.class.getSimpleName();
    protected final String appId;
    protected final String adId;
    private AdLoader mAdLoader;
    /**
     * Holds any Context; load checks it only for null.
     */
    private WeakReference<Context> activityWeakReference;
    /**
     * Unit id actually requested: in test mode a fixed id replaces adId, and this id is also used
     * in failure reports.
     */
    private final String cur_load_id;
    private final Queue<UnifiedNativeAdView> adViewQueue;
    private final Queue<NativeAdResponse> adResponseQueue;
    private final Map<String, View> map_view;

    private static int DEFAULT_ONCE_LOAD_COUNT = 5;
    private static final int RELOAD_COUNT = 3;
    /**
     * Persists across loads: an extra replaces it, and no extra keeps the last value, e.g. 2
     * followed by a load without extras stays 2.
     */
    private int needAdCount=DEFAULT_ONCE_LOAD_COUNT;

    ShelfCardForGG(Context context, String appId, String adId) {
        this.adViewQueue = new LinkedBlockingQueue<>();
        this.adResponseQueue = new LinkedBlockingQueue<>();
        this.map_view = new HashMap<>();
        // GGConf is initialised with the context and appId before the loader is built.
        GGConf.checkInit(context, appId);
        this.activityWeakReference = new WeakReference<>(context);
        this.appId = appId;
        this.adId = adId;
        this.cur_load_id = GGConf.TEST ? "ca-app-pub-3940256099942544/2247696110" : adId;
        mAdLoader = new AdLoader.Builder(activityWeakReference.get(), cur_load_id).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e(TAG, "onAdClosed");
                        adCallback.onAdDismissed();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.e(TAG, "onAdOpened");
                        // Opening the ad is reported as a click, with no placement id.
                        ShelfCardForGG.this.adCallback.onAdClick(null);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        boolean b = mAdLoader.isLoading();
                        Log.e(TAG, "onAdFailedToLoad(),mAdLoader.isLoading()=" + b + ",code=" + i);
                        // The code is turned into text by GoogleAdBase.code2Msg, and cur_load_id
                        // is sent in both id slots.
                        adCallback.onAdFailed(FailModel.toStr(i, GoogleAdBase.code2Msg(i),
                                ShelfCardForGG.this.cur_load_id, ShelfCardForGG.this.cur_load_id));
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "onAdLoaded");
                        // onAdLoaded can fire once per ad in a multi-ad request; checking
                        // isLoading means present is reported only after the last one, with the
                        // number of queued views.
                        if (!mAdLoader.isLoading()) {
                            PresentModel presentModel = new PresentModel();
                            // Present reports adId, not cur_load_id, so in test mode it differs
                            // from the id in failure reports.
                            presentModel.setIds(adId);
                            presentModel.setAdId(adId);
                            presentModel.setData(adViewQueue.size());
                            ShelfCardForGG.this.adCallback.onAdPresent(presentModel);
                        }
                    }
                }
        ).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Log.e(TAG, "onUnifiedNativeAdLoaded");
                // Ads that arrive without a context, or as null, are dropped and never queued, so
                // the present count can be lower than needAdCount.
                if (activityWeakReference.get() == null || unifiedNativeAd == null) {
                    Log.e(TAG, "onUnifiedNativeAdLoaded activityWeakReference is null");
                    return;
                }
                LayoutInflater layoutInflater = LayoutInflater.from(activityWeakReference.get());
                UnifiedNativeAdView adView = (UnifiedNativeAdView) layoutInflater.inflate(R.layout.layout_google_native_information, null);

                MediaView mediaView = (MediaView) adView.findViewById(R.id.layout_google_native_information_icon);
                TextView titleTextView = (TextView) adView.findViewById(R.id.layout_google_native_information_title);
                TextView bodyTextView = (TextView) adView.findViewById(R.id.layout_google_native_information_desc);

                // The three asset views are registered with adView before setNativeAd binds the ad
                // to it.
                adView.setBodyView(bodyTextView);
                adView.setMediaView(mediaView);
                adView.setHeadlineView(titleTextView);

                titleTextView.setText(unifiedNativeAd.getHeadline());
                bodyTextView.setText(unifiedNativeAd.getBody());
                adView.setNativeAd(unifiedNativeAd);
                // View and response are added in the same callback, which keeps the two queues
                // aligned.
                adViewQueue.add(adView);

                NativeAdResponse nativeAdResponse = new NativeAdResponse();
                nativeAdResponse.setTitle(unifiedNativeAd.getHeadline());
                nativeAdResponse.setDesc(unifiedNativeAd.getBody());
                adResponseQueue.add(nativeAdResponse);
                Log.e(TAG, "onUnifiedNativeAdLoaded" + " adResponseQueue.size =" + adResponseQueue.size() + "\tadViewQueue.size =" + adViewQueue.size());
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setImageOrientation(1).build()).build();
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.gg;
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        // Returns null when empty; poll removes each response, so it is handed out only once.
        if (adResponseQueue.size() == 0) {
            Log.e(TAG, "getAdvertEntity adResponseQueue.size == 0");
            return null;
        }
        return adResponseQueue.poll();
    }

    @Override
    public View getAdvertEntityView(View parent, Object obj) {
        if (!(obj instanceof NativeAdResponse)) {
            return null;
        }
        String key = this.buildKey((NativeAdResponse) obj);
        // A response that was already served gets its cached view, and no new view is taken from
        // the queue.
        if (map_view.containsKey(key)) {
            Log.e(TAG, "map_view.containsKey");
            return map_view.get(key);
        }
        if (adViewQueue.size() == 0) {
            Log.e(TAG, "getAdvertEntityView adViewQueue.size == 0");
            return null;
        }
        // Pairing goes by queue order: the next queued view goes to whichever new response asks
        // first.
        UnifiedNativeAdView nextUNA = adViewQueue.poll();
        if (nextUNA == null) {
            Log.e(TAG, "nextUNA is null");
            return null;
        }
        map_view.put(key, nextUNA);
        return nextUNA;
    }

    /**
     * The key is "K_" plus hashCode, so responses with equal hash codes share one cache entry.
     */
    private String buildKey(NativeAdResponse nr) {
        StringBuilder sb = new StringBuilder();
        sb.append("K_").append(nr.hashCode());
        return sb.toString();
    }


    @Override
    public void load() {
        // Losing the context drops the loader; it is created only in the constructor, so every
        // later load returns at the null check below.
        if (activityWeakReference.get() == null) {
            if (mAdLoader != null) {
                mAdLoader = null;
            }
            Log.e(TAG, "load context is destroy");
            return;
        }
        if (!networkIsAvailable(activityWeakReference.get())) {
            // A missing network is reported with code 2 in this class.
            adCallback.onAdFailed(FailModel.toStr(2,"network not available",cur_load_id));
            return;
        }
        if (mAdLoader==null){
            return;
        }
        // A request still in flight is not repeated; the call is ignored without any callback.
        if (mAdLoader.isLoading()) {
            Log.e(TAG, "mAdLoader.isLoading()");
            return;
        }
        Bundle data=getExtra();
        if (data!=null){
            needAdCount=data.getInt("needAdCount", DEFAULT_ONCE_LOAD_COUNT);
            Log.e(TAG,"ShelfCardForGG() needAdCount="+needAdCount);
            if (needAdCount>DEFAULT_ONCE_LOAD_COUNT){
                needAdCount=DEFAULT_ONCE_LOAD_COUNT;
            }
        }
        try {
            // Requests needAdCount ads, at most DEFAULT_ONCE_LOAD_COUNT (5).
            mAdLoader.loadAds((new AdRequest.Builder()).build(),needAdCount);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), cur_load_id));
        }
    }

    @Override
    public void reload() {
        // Only repeats load; views and responses already queued are kept.
        load();
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            // Destroys views already handed out through map_view, each in its own try so that one
            // failure does not stop the rest.
            for (View view : map_view.values()) {
                try {
                    if (view instanceof UnifiedNativeAdView) {
                        ((UnifiedNativeAdView) view).destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            map_view.clear();
            adResponseQueue.clear();
            // Then destroys the views that were never handed out, in the same per-view way.
            for (UnifiedNativeAdView adView : adViewQueue) {
                try {
                    adView.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adViewQueue.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
