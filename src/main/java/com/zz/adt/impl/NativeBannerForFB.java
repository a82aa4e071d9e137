/*
 * Loads a Facebook native banner ad. Each load builds a fresh NativeBannerAd for the current id
 * and attaches adListener. On success, inflateAd builds mAdView from the ad's assets and the
 * caller gets onAdPresent. A no-fill error, error 1203 or a thrown exception reports the failure
 * and then retries through internalRequest with the next id from adIdLst. needChangeAdid links
 * these steps and is cleared at the end of every load.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.zz.adt.fb.R;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerForFB extends FacebookAdBase {
    private NativeBannerAd mNativeAd;
    NativeBannerForFB(Activity activity, String appId,String adId) {
        super(activity, appId, adId);
    }

    /**
     * Unregisters and destroys the previous ad before replacing it. The placement is appId + "_" +
     * cur_load_id, e.g. "123" and "456" give "123_456"; test mode prefixes "IMG_16_9_LINK#".
     */
    private void resetAdInstance(String tag) {
        if(mNativeAd!=null){
            mNativeAd.unregisterView();
            mNativeAd.destroy();
        }
        String placementId = appId + "_" + cur_load_id;
        if (FBConf.TEST) {
            placementId = "IMG_16_9_LINK" + "#" + placementId;
        }
        mNativeAd = new NativeBannerAd(activityWeakReference.get(), placementId);
    }



    @Override
    public void destroy() {
        super.destroy();
        if(mNativeAd!=null){
            mNativeAd.unregisterView();
            mNativeAd.destroy();
        }
    }

    @Override
    public void load() {
        // If the context is gone, the ad is released and mAdView cleared, so nothing stale can be
        // shown.
        if(activityWeakReference.get()==null){
            if(mNativeAd!=null){
                mNativeAd.unregisterView();
                mNativeAd.destroy();
            }
            mAdView=null;
            Log.e("FBConf","NativeBannerForFB "+"context is destroy");
            return;
        }
        if (!networkIsAvailable(activityWeakReference.get())) {
            // A missing network is reported with code 1000 and does not move to another id.
            adCallback.onAdFailed(FailModel.toStr(1000, "network not available",cur_load_id,ids));
            return;
        }
        resetAdInstance("1");
        try {
            mNativeAd.loadAd();
            mNativeAd.setAdListener(adListener);
        }catch (Exception e){
            Log.e("FBConf","NativeBannerForFB "+"cash:"+e.getMessage());
            // A thrown exception is reported with code -88 before the fallback is forced.
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), cur_load_id, ids));
            needChangeAdid=true;
            internalRequest(getNextId(adIdLst,cur_load_id));
        }
        // Runs after every load, including nested ones from internalRequest. Only a later error
        // callback can start another fallback.
        needChangeAdid=false;
    }
    //internal request next api id
    private void internalRequest(String adId){
        // An empty next id ends the fallback chain.
        if(TextUtils.isEmpty(adId)){
            Log.e("FBConf","NativeBannerForFB "+"adId is empty");
            return;
        }
        if(activityWeakReference.get()==null){
            if(mNativeAd!=null){
                mNativeAd.destroy();
            }
            mAdView=null;
            Log.e("FBConf","NativeBannerForFB "+"context is destroy");
            return;
        }
        // Proceeds only when a failure requested a change. Skipping an id equal to cur_load_id
        // prevents re-requesting the same placement in a loop.
        if(needChangeAdid){
            if(cur_load_id!=null&&cur_load_id.equals(adId)){
                Log.e("FBConf","NativeBannerForFB "+"id is repeat");
                return;
            }
            // cur_load_id must change first because load builds the placement from it.
            cur_load_id=adId;
            load();
        }
    }
    private NativeAdListener adListener=new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            FBConf.FBLog("NativeBannerForFB "+"onMediaDownloaded");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Only no fill and code 1203 switch ids; other errors are just reported.
            if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE||adError.getErrorCode() == 1203) {
                needChangeAdid = true;//load 失败
            }
            // The failure is reported before any retry, so the callback sees every failed id in
            // order.
            adCallback.onAdFailed(FailModel.toStr(adError.getErrorCode(),adError.getErrorMessage(),cur_load_id,ids));
            if(needChangeAdid){
                internalRequest(getNextId(adIdLst,cur_load_id));
            }
            FBConf.FBLog(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if(activityWeakReference.get()==null){
                FBConf.FBLog("NativeBannerForFB "+"activity is null");
               return;
            }
            // Callbacks for an ad already replaced by resetAdInstance are ignored.
            if(mNativeAd ==null||mNativeAd!=ad)
                return;
            // mAdView is filled before onAdPresent fires.
            inflateAd(mNativeAd);
            PresentModel model=new PresentModel();
            model.setAdId(cur_load_id);
            model.setIds(ids);
            adCallback.onAdPresent(model);
            FBConf.FBLog("NativeBannerForFB "+"onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            adCallback.onAdClick(ad.getPlacementId());
            FBConf.FBLog("NativeBannerForFB "+"onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            FBConf.FBLog("NativeBannerForFB "+"onLoggingImpression");
        }
    };

    /**
     * Inflates the banner layout with no parent, fills the sponsored label, advertiser name,
     * social context and button text, and registers the content view with the icon.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Create native UI using the ad metadata.
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(activityWeakReference.get());
        mAdView = (NativeAdLayout) inflater.inflate(R.layout.layout_facebook_native_banner, null);

        // Add the AdOptionsView
        ViewGroup adChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // Clears the container so reinflating never stacks two options views.
        if (adChoicesContainer.getChildCount() > 0) {
            adChoicesContainer.removeAllViews();
        }

        // 增加AdOption，可以展示调整广告页面(右上角的小i)
        AdOptionsView adOptionsView = new AdOptionsView(activityWeakReference.get(), nativeBannerAd, mAdView);
        adChoicesContainer.addView(adOptionsView);

        // Create native UI using the ad metadata.
        TextView nativeAdSponsored = mAdView.findViewById(R.id.native_ad_sponsored_label);
        MediaView iconView = mAdView.findViewById(R.id.native_icon_view);
        TextView nativeAdTitle = mAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = mAdView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = mAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSponsored.setText(nativeBannerAd.getSponsoredTranslation());
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(mAdView.findViewById(R.id.native_ad_content), iconView, clickableViews);
    }
}
