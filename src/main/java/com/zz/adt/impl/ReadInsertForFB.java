/*
 * Loads one native ad at a time through the com.facebook.ads NativeAd, copies its advertiser name
 * and body into a NativeAdResponse, and binds the full ad into an inflated layout when it is
 * shown. load() starts a request only when the activity is alive, the network is up, no request is
 * in flight, any backoff has passed and the held response is missing or already shown. adListener
 * clears the in-flight flag and then either stores the response or sets a backoff, and on no-fill
 * it moves to the next id through internalRequest. getAdvertEntityView creates the container that
 * showTj fills through inflateAd, and showTj records each shown response in show_ed_map so that
 * getAdvertEntity stops returning it and starts a fresh load.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.ShowModel;
import com.zz.adt.fb.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ReadInsertForFB extends FacebookAdBase {


    private static final String TAG = ReadInsertForFB.class.getSimpleName();

    /**
     * The ad instance now loading or loaded. load() replaces it, and onAdLoaded compares against
     * it so that callbacks from a replaced instance are ignored.
     */
    private NativeAd mNativeAd;
    /**
     * Container inflated by getAdvertEntityView. inflateAd registers the ad against it and casts
     * it to NativeAdLayout, so getAdvertEntityView must have run before showTj.
     */
    private ViewGroup nativeAdLayout;
    /**
     * True from a successful loadAd call until onAdLoaded, onError or onMediaDownloaded clears it.
     * While it is set, load() and getAdvertEntity do not start another request.
     */
    private final AtomicBoolean ab_is_loading = new AtomicBoolean(false);
    /**
     * Last loaded ad content. It is null before the first load and after an error.
     */
    private volatile NativeAdResponse adResponse = null;
    /**
     * Earliest wall-clock time in ms for the next request, where 0 means no backoff. onError sets
     * it and internalRequest resets it to 0.
     */
    private final AtomicLong ab_next_req_time = new AtomicLong(0L);

    /**
     * Keys are String.valueOf(hashCode()) of shown responses. Insertion order lets showTj drop the
     * oldest key, so the map holds at most two keys after each showTj.
     */
    private final Map<String, String> show_ed_map = new LinkedHashMap<>();

    ReadInsertForFB(Activity activity, String flag, String adid) {
        super(activity, flag, adid);
    }

    @Override
    public void load() {
        // With no activity, the held ad is released instead of starting a load.
        if (getActivity() == null) {
            releaseAD(mNativeAd);
            mAdView = null;
            Log.e(TAG, "load(), context is destroy");
            return;
        }
        if (!networkIsAvailable(getActivity())) {
            // Reports failure with code 1000 and leaves the loading flag and backoff untouched.
            adCallback.onAdFailed(FailModel.toStr(1000, "network not available", cur_load_id, ids));
            return;
        }
        // A request is already in flight, and its listener callback will clear the flag.
        if (ab_is_loading.get()) {
            Log.e(TAG, "");
            return;
        }

        final long curTime = System.currentTimeMillis();
        final long next_req_time = ab_next_req_time.get();
        // Goes on when no backoff is set or it has passed. For example, after a no-fill at time t,
        // calls before t+30000 take the else branch and only log.
        if (next_req_time <= 0 || curTime >= next_req_time) {

            // Loads only when there is nothing unshown to hand out, so a loaded but unshown
            // response is never replaced.
            if (is_null_or_showed(adResponse)) {

                // The previous instance is released before a new one is created, so its listener
                // no longer fires.
                releaseAD(mNativeAd);

                // The placement id joins appId and cur_load_id with an underscore.
                String ad_placement_id = appId + "_" + cur_load_id;
                if (FBConf.TEST) {
                    ad_placement_id = "";
                }

                mNativeAd = new NativeAd(getActivity(), ad_placement_id);

                try {
                    Log.e(TAG, "load(), ad_placement_id=" + ad_placement_id + ",FBConf.test=" + FBConf.TEST);
                    mNativeAd.loadAd();
                    mNativeAd.setAdListener(adListener);
                    ab_is_loading.set(true);

                } catch (Exception e) {
                    // On an exception the flag is cleared and failure is reported with code -88,
                    // so a later call can retry.
                    ab_is_loading.set(false);
                    adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), cur_load_id, ids));
                    Log.e(TAG, "load(),err:" + e.getMessage());
                }
                // Cleared after each load attempt; onError sets it again on no-fill.
                needChangeAdid = false;
            } else {
                Log.e(TAG, "load(),上次加载的广告还未显示");
            }
        } else {

            String tip = "load(),广告过于频繁，下次加载时间=" + DateUtils.formatDateV2(next_req_time, "");
            Log.e(TAG, tip);
        }
    }

    public void setAdResponse(NativeAdResponse adResponse) {
        this.adResponse = adResponse;
    }

    @Override
    public NativeAdResponse getAdvertEntity() {

        // Returns the held response only if it exists and has not been shown. Otherwise it starts
        // a load unless one is running and returns null, so the caller gets content on a later
        // call after onAdLoaded.
        boolean need_reload = is_null_or_showed(adResponse);
        Log.e(TAG, "getAdvertEntity(),need_reload=" + need_reload);
        if (need_reload) {
            //需要加载
            if (!ab_is_loading.get()) {
                load();
            }
        } else {
            return adResponse;
        }
        return null;
    }

    private boolean is_null_or_showed(NativeAdResponse adResponse) {
        return is_null(adResponse) || is_showed(adResponse);
    }

    private boolean is_showed(NativeAdResponse adResponse) {

        // A response counts as shown when its hashCode string is a key in show_ed_map; null never
        // counts as shown.
        return adResponse != null && show_ed_map.containsKey(String.valueOf(adResponse.hashCode()));
    }

    private boolean is_null(NativeAdResponse adResponse) {
        return adResponse == null;
    }

    @Override
    public View getAdvertEntityView(View view, Object obj) {
        Log.e(TAG, "getAdvertEntityView()");
        // getADV_SHOW_MODE returns 1, so native_ad_unit is inflated, and the cast requires that
        // layout's root to be a NativeAdLayout.
        if (getADV_SHOW_MODE() == 2) {
            nativeAdLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.native_ad_unit_v2, null);
        } else {
            nativeAdLayout = (NativeAdLayout) LayoutInflater.from(getActivity()).inflate(R.layout.native_ad_unit, null);
        }
        return nativeAdLayout;
    }

    @Override
    public void show(final View view, Object obj) {

        Log.e(TAG, "show()");
        super.show(view, obj);
    }

    @Override
    public void showTj(ShowModel showModel) {

        // With no response there is nothing to display, and nothing is marked shown.
        if (is_null(adResponse)) {
            Log.e(TAG, "showTj(),adResponse is null");
            return;
        }
        Log.e(TAG, "showTj(),开始真正的显示广告~");
        try {
            inflateAd(mNativeAd, nativeAdLayout);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs in finally, so the response is marked shown even if inflateAd throws.
            // getAdvertEntity then will not return it again, and load() may replace it.
            show_ed_map.put(String.valueOf(adResponse.hashCode()), null);
            // Evicts the oldest insertion once three keys exist. For example, after showing A and
            // B the map holds A and B; showing C adds C and then removes A.
            if (show_ed_map.size() >= 3) {
                try {
                    String first_key = show_ed_map.keySet().iterator().next();
                    show_ed_map.remove(first_key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the ad and forgets which responses were shown.
        releaseAD(mNativeAd);
        show_ed_map.clear();
    }

    private void releaseAD(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        // Unregisters views, detaches the listener and destroys the instance; mNativeAd still
        // refers to it afterwards.
        nativeAd.unregisterView();
        nativeAd.setAdListener(null);
        nativeAd.destroy();
    }

    /**
     * Callbacks for the instance created in load(). Errors and loads both clear ab_is_loading so
     * that load() can run again.
     */
    private NativeAdListener adListener = new NativeAdListener() {


        @Override
        public void onMediaDownloaded(Ad ad) {
            ab_is_loading.set(false);
            Log.e(TAG, "onMediaDownloaded()");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            ab_is_loading.set(false);

            int code = adError.getErrorCode();
            String errMsg = adError.getErrorMessage();

            Log.e(TAG, "onError(),errMsg=" + errMsg + ",code=" + code + ",ad_placement_id=" + ad.getPlacementId());

            // Clearing the response makes getAdvertEntity and load() treat the slot as empty.
            setAdResponse(null);

            if (code == AdError.NO_FILL_ERROR_CODE) {
                needChangeAdid = true;
            }

            // The backoff is 30 s for no fill, 15 min for code 1002 and 2 min otherwise. For
            // example, a no-fill at t = 1000000 ms sets the next request time to 1030000.
            long next_time = System.currentTimeMillis() + (code == AdError.NO_FILL_ERROR_CODE ? 1000 * 30 : (code == 1002 ? 1000 * 15 * 60 : 1000 * 60 * 2));

            ab_next_req_time.set(next_time);

            adCallback.onAdFailed(FailModel.toStr(adError.getErrorCode(), adError.getErrorMessage(), cur_load_id, ids));
            // On no fill, fails over to the next id in adIdLst. internalRequest clears the backoff
            // just set, so that request starts at once.
            if (needChangeAdid) {
                internalRequest(ADBaseImpl.getNextId(adIdLst, cur_load_id));
            }

        }

        @Override
        public void onAdLoaded(Ad ad) {
            ab_is_loading.set(false);
            if (getActivity() == null) {
                Log.e(TAG, "onAdLoaded(), activity is null");
                return;
            }

            // Ignores a load from an instance that load() has since replaced.
            if (mNativeAd != null && mNativeAd == ad) {
                String ad_placement_id = ad.getPlacementId();
                Log.e(TAG, "onAdLoaded(),ad_placement_id=" + ad_placement_id);
                // Only advertiser name and body text are copied here; inflateAd reads the other
                // assets from mNativeAd.
                NativeAdResponse adResponse = new NativeAdResponse();
                adResponse.setTitle(mNativeAd.getAdvertiserName());
                adResponse.setDesc(mNativeAd.getAdBodyText());
                setAdResponse(adResponse);

                PresentModel presentModel = new PresentModel();
                presentModel.setAdId(cur_load_id);
                presentModel.setIds(ids);
                // Tells the caller that content is ready, along with the id that filled.
                adCallback.onAdPresent(presentModel);
            } else {
                Log.e(TAG, "onAdLoaded(), 实例不一致，will return");
            }


        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e(TAG, "onAdClicked()");
            adCallback.onAdClick(ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            PresentModel presentModel = new PresentModel();
            presentModel.setAdId(cur_load_id);
            presentModel.setIds(ids);
            presentModel.setData(ad);
            Log.e(TAG, "onLoggingImpression()");
        }
    };

    /**
     * Switches cur_load_id to adId and loads right away, but only while needChangeAdid is set and
     * the id differs from the current one. The id check stops a loop when getNextId returns the
     * same id.
     */
    private void internalRequest(String adId) {
        if (TextUtils.isEmpty(adId)) {
            Log.e(TAG, "internalRequest(), adId is empty");
            return;
        }
        // With the activity gone, the ad is destroyed and no request is made.
        if (activityWeakReference.get() == null) {

            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            mAdView = null;
            Log.e(TAG, "internalRequest(), context is destroy");
            return;
        }
        if (needChangeAdid) {


            if (cur_load_id != null && cur_load_id.equals(adId)) {
                Log.e(TAG, "internalRequest(), id is repeat");
                return;
            }
            cur_load_id = adId;
            // Clears the backoff that onError just set, so load() passes its time check.
            ab_next_req_time.set(0L);
            load();
        }
    }


    /**
     * Binds the loaded ad into container, and returns without binding if the ad is null, not yet
     * loaded or invalidated.
     */
    private void inflateAd(NativeAd nativeAd, ViewGroup container) {

        if (null == nativeAd) {
            Log.e(TAG, "");
            return;
        }

        // Check if the ad is loaded and still valid.
        if (!nativeAd.isAdLoaded()) {
            Log.e(TAG, "inflateAd(), 【严重错误】，nativeAd 还未加载完成~");
            return;
        } else if (nativeAd.isAdInvalidated()) {
            Log.e(TAG, "");
            return;
        }

        final int adv_show_mode = getADV_SHOW_MODE();
        Log.e(TAG, "inflateAd(),adv_show_mode=" + adv_show_mode);

        // Mode 2 renders a template view, but getADV_SHOW_MODE returns 1, so the native branch
        // below runs.
        if (adv_show_mode == 2) {
            View adView = NativeAdView.render(activityWeakReference.get(), nativeAd);
            if (adView != null) {
                container.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Log.e(TAG, "inflateAd(), 当前广告为模板广告");
            }
        } else {

            Log.e(TAG, "inflateAd(), 当前广告为原生广告");
            //原生的广告显示方式

            nativeAd.unregisterView();

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = container.findViewById(R.id.ad_choices_container);
            // The AdChoices view is placed only if the layout has that container. Existing
            // children are removed first, so repeated shows do not stack icons.
            if (null != adChoicesContainer) {
                AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, (NativeAdLayout) nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
            }

            // Create native UI using the ad metadata.
            MediaView nativeAdIcon = container.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = container.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = container.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = container.findViewById(R.id.native_ad_sponsored_label);
            TextView nativeAdSocialContext = container.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = container.findViewById(R.id.native_ad_call_to_action);
            MediaView nativeAdMedia = container.findViewById(R.id.native_ad_media);
            // The found views are used without null checks, so the layout must define each of
            // these ids.
            nativeAdMedia.setListener(getMediaViewListener());

            // Set the Text.
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            sponsoredLabel.setText(R.string.sponsored);

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // These views respond to clicks on the ad once registered below.
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(sponsoredLabel);
            clickableViews.add(nativeAdCallToAction);

            // Register the clickable views for interaction.
            nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            // Each view is tagged with its ad component role for the ads library.
            NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
            NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
            NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
            NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
            NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        }

    }

    /**
     * Returns 1, which selects the native layout and binding path.
     */
    private final int getADV_SHOW_MODE() {
        //模板广告--->2
        //原生广告--->1
        return 1;
    }

    /**
     * Returns a listener that only logs media playback events.
     */
    private static MediaViewListener getMediaViewListener() {
        return new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(TAG, "onVolumeChange(),volume=" + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(TAG, "onPause()");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(TAG, "onPlay()");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(TAG, "onFullscreenBackground()");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(TAG, "onFullscreenForeground()");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(TAG, "onExitFullscreen()");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(TAG, "onEnterFullscreen()");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(TAG, "onComplete()");
            }
        };
    }
}
