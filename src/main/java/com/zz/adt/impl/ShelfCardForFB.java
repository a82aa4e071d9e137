/*
 * Loads a batch of Facebook native ads through one NativeAdsManager and turns each one into an
 * inflated NativeAdLayout plus a NativeAdResponse holding its advertiser name and body text.
 * Layouts and responses go into parallel FIFO queues in the same order. A caller takes a response
 * with getAdvertEntity and then passes it to getAdvertEntityView to get the next layout. map_view
 * remembers which layout each response received, so asking again for the same response returns the
 * same view. destroy empties all queues and destroys the retained NativeAd objects.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.fb.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ShelfCardForFB extends ADBaseImpl {
    private final String TAG=ShelfCardForFB.class.getSimpleName();
    private final String adId;
    private final String appId;
    private NativeAdsManager nativeAdsManager;
    private WeakReference<Activity> activityWeakReference;
    /**
     * Upper bound for ads per request; an extra "needAdCount" above it is lowered to it.
     */
    private static int DEFAULT_ONCE_LOAD_COUNT = 5;
    /**
     * Keeps every inflated NativeAd so destroy can release it; layouts and responses are held in
     * their own queues.
     */
    private Queue<NativeAd> nativeAdQueue;
    private Queue<NativeAdLayout> adLayoutQueue;
    private Queue<NativeAdResponse> responseQueue;
    /**
     * Cache from buildKey(response) to the layout already handed out for that response.
     */
    private final Map<String, View> map_view;

    ShelfCardForFB(Activity activity, String appId, String adId) {
        nativeAdQueue = new LinkedBlockingQueue<>();
        adLayoutQueue = new LinkedBlockingQueue<>();
        responseQueue = new LinkedBlockingQueue<>();
        map_view = new HashMap<>();
        this.appId = appId;
        this.adId = adId;
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void load() {
        // With the Activity gone, nothing is loaded and no failure is reported.
        if (activityWeakReference.get() == null || activityWeakReference.get().isDestroyed()) {
            Log.e(TAG,"ShelfCardForFB context is destroy");
            return;
        }
        if (!networkIsAvailable(activityWeakReference.get())) {
            adCallback.onAdFailed(FailModel.toStr(1000,"network not available",adId));
            return;
        }
        try {
            // The manager is built only on the first load that gets this far; later loads reuse
            // it, so the placement and count fixed then stay in force and later extras are
            // ignored.
            if (nativeAdsManager == null) {
                String tmp = appId + "_" + adId;
                // In test mode a fixed test placement is used
                String placementId = FBConf.TEST ? "IMG_16_9_LINK#" + "YOUR_APP_ID_YOUR_PLACEMENT_ID" : tmp;
                Log.e(TAG,"ShelfCardForFB() tmp="+tmp+",FBConf.test="+FBConf.TEST);
                int needAdCount=DEFAULT_ONCE_LOAD_COUNT;
                Bundle data=getExtra();
                if (data!=null){
                    // Example: an extra needAdCount of 8 gives 5, 3 stays 3, and no extra gives 5.
                    needAdCount=data.getInt("needAdCount", DEFAULT_ONCE_LOAD_COUNT);
                    Log.e(TAG,"needAdCount="+needAdCount);
                    if (needAdCount>DEFAULT_ONCE_LOAD_COUNT){
                        needAdCount=DEFAULT_ONCE_LOAD_COUNT;
                    }
                }
                nativeAdsManager = new NativeAdsManager(activityWeakReference.get(), placementId, needAdCount);
                nativeAdsManager.setListener(adsListener);
            }
            // Results arrive in adsListener, not here.
            nativeAdsManager.loadAds();
        } catch (Exception e) {
            Log.e(TAG,"ShelfCardForFB cash:" + e.getMessage());
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), adId));
        }
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        // Returns null when empty; each call removes one response, so a response is handed out
        // only once.
        if (responseQueue.size() == 0) {
            Log.e(TAG,"getAdvertEntity responseQueue.size == 0");
            return null;
        }
        return responseQueue.poll();
    }

    @Override
    public void reload() {
        super.reload();
        load();
    }

    @Override
    public View getAdvertEntityView(View parent, Object obj) {
        // Only NativeAdResponse objects can be matched to a layout; anything else gives null.
        if (!(obj instanceof NativeAdResponse)) {
            return null;
        }
        String key = buildKey((NativeAdResponse) obj);
        // A response that was already served gets its cached layout, and no new layout is taken
        // from the queue.
        if (map_view.containsKey(key)) {
            Log.e(TAG,"map_view.containsKey");
            return map_view.get(key);
        }
        if (adLayoutQueue.size() == 0) {
            Log.e(TAG,"getAdvertEntityView adLayoutQueue.size == 0");
            return null;
        }
        // Pairing goes by queue order, not by content: the next layout goes to whichever new
        // response asks first. It matches the right text only if callers fetch views in the order
        // they took responses.
        NativeAdLayout nextNAL = adLayoutQueue.poll();

        if (nextNAL == null) {
            Log.e(TAG,"getAdvertEntityView nextNAL is null");
            return null;
        }
        map_view.put(key, nextNAL);
        return nextNAL;
    }

    /**
     * The key is "K_" plus hashCode, so two responses with equal hash codes share one cache entry.
     */
    private String buildKey(NativeAdResponse nr) {
        StringBuilder sb = new StringBuilder();
        sb.append("K_").append(nr.hashCode());
        return sb.toString();
    }

    @Override
    public void destroy() {
        super.destroy();
        // A failure anywhere in this block skips the remaining clears and destroy calls; the
        // exception is only printed.
        try {
            adLayoutQueue.clear();
            responseQueue.clear();
            map_view.clear();
            Iterator<NativeAd> iterator = nativeAdQueue.iterator();
            while(iterator.hasNext()) {
                NativeAd na = iterator.next();
                na.destroy();
            }
            nativeAdQueue.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NativeAdsManager.Listener adsListener =new NativeAdsManager.Listener() {
        @Override
        public void onAdsLoaded() {
            Log.e(TAG,"adsListener onAdsLoaded count = " + nativeAdsManager.getUniqueNativeAdCount());
            // Takes getUniqueNativeAdCount ads from the manager in order and inflates each one
            // into the queues.
            for(int i = 0; i < nativeAdsManager.getUniqueNativeAdCount(); ++i) {
                NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                inflateAd(nativeAd);
            }
            PresentModel presentModel=new PresentModel();
            presentModel.setAdId(adId);
            // The count sent is the total of queued layouts, which includes any from earlier
            // batches not yet taken.
            presentModel.setData(adLayoutQueue.size());
            adCallback.onAdPresent(presentModel);
        }

        @Override
        public void onAdError(AdError err) {
            Log.e(TAG,"adsListener onAdError msg = " + err.getErrorMessage() + "\t code = " + err.getErrorCode());
            // A batch failure is forwarded with the SDK's code and message.
            adCallback.onAdFailed(FailModel.toStr(err.getErrorCode(), err.getErrorMessage(), adId));
        }
    };

    /**
     * Per-ad listener: only clicks reach adCallback, and the other events are ignored.
     */
    private NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            Log.e(TAG,"ShelfCardForFB onMediaDownloaded");
        }

        @Override
        public void onError(Ad ad, AdError adError) {

        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e(TAG,"ShelfCardForFB onAdClicked");
            adCallback.onAdClick(ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };


    private void inflateAd(NativeAd nativeAd) {
        // unregisterView detaches the ad from any earlier view before it is bound to the new
        // layout.
        nativeAd.unregisterView();
        nativeAd.setAdListener(adListener);
        nativeAdQueue.add(nativeAd);
        LayoutInflater inflater = LayoutInflater.from(activityWeakReference.get());
        NativeAdLayout adLayout = (NativeAdLayout)inflater.inflate(R.layout.layout_facebook_native_information, (ViewGroup)null );
        // Add the AdOptionsView
        ViewGroup adChoicesContainer = (ViewGroup) adLayout.findViewById(R.id.layout_facebook_native_information_op_view_container);
        // The container is emptied first so it ends up holding exactly one AdOptionsView.
        if (adChoicesContainer.getChildCount() > 0) {
            adChoicesContainer.removeAllViews();
        }

        AdOptionsView adOptionsView = new AdOptionsView(activityWeakReference.get(), nativeAd, adLayout);
        adChoicesContainer.addView(adOptionsView);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = (MediaView) adLayout.findViewById(R.id.layout_facebook_native_information_icon);
        TextView nativeAdTitle = (TextView)adLayout.findViewById(R.id.layout_facebook_native_information_title);
        TextView nativeAdBody = (TextView)adLayout.findViewById(R.id.layout_facebook_native_information_desc);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // Register the clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdIcon);
        // The ad content view is the interaction root, the icon MediaView is the icon view, and
        // the title, body and icon are clickable.
        nativeAd.registerViewForInteraction(
                adLayout.findViewById(R.id.layout_facebook_native_information_ad_content),
                nativeAdIcon,
                clickableViews);

        // Layout and response are added in the same call, which keeps the two queues aligned
        // one-to-one.
        adLayoutQueue.add(adLayout);
        NativeAdResponse nativeAdResponse = new NativeAdResponse();
        nativeAdResponse.setTitle(nativeAd.getAdvertiserName());
        nativeAdResponse.setDesc(nativeAd.getAdBodyText());
        responseQueue.add(nativeAdResponse);
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.fb;
    }
}
