/*
 * Loads a Google native banner ad through an AdLoader built for the current id, or for the test
 * unit in test mode. When an ad arrives, the loaded listener inflates a UnifiedNativeAdView with
 * headline, body, call-to-action and icon into mAdView, and onAdLoaded reports onAdPresent. No
 * fill or an internal error reports the failure and calls internalRequest. internalRequest
 * switches cur_load_id to the next id, rebuilds the loader and loads again. needChangeAdid carries
 * that decision and load clears it each time.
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.zz.adt.gg.R;

public class NativeBannerForGG extends GoogleAdBase {
    private AdLoader mAdLoader;
    private UnifiedNativeAd mNativeAd;
    NativeBannerForGG(Context activity, String appId,String ids) {
        super(activity, appId, ids);
    }

    private void resetAdInstance(String tag) {
        // The unit id is fixed when the loader is built: the test id in test mode, else
        // cur_load_id, or adId when cur_load_id is empty.
        mAdLoader=new AdLoader.Builder(activityWeakReference.get(), GGConf.TEST?GGConf.NATIVE_TEST:(TextUtils.isEmpty(cur_load_id)?adId:cur_load_id))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Closing is reported to the caller as dismissal.
                        adCallback.onAdDismissed();
                        GGConf.GGLog("onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Only no fill (3) and internal error (0) move to the next id; codes such
                        // as network errors are only reported.
                        if(i==AdRequest.ERROR_CODE_NO_FILL||i==AdRequest.ERROR_CODE_INTERNAL_ERROR){//无填充
                            needChangeAdid=true;
                        }
                        // The message is always the fixed text "google insert ad", not code2Msg.
                        adCallback.onAdFailed(FailModel.toStr(i,"google insert ad",cur_load_id,ids));
                        if(needChangeAdid){
                            internalRequest(getNextId(adIdLst,cur_load_id));
                        }
                        GGConf.GGLog("NativeBannerForGG onAdFailedToLoad："+i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        GGConf.GGLog("NativeBannerForGG onAdLeftApplication");
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening the ad counts as a click, reported with a null id.
                        adCallback.onAdClick(null);
                        GGConf.GGLog("onAdOpened");
                    }

                    @Override
                    public void onAdLoaded() {
                        PresentModel model=new PresentModel();
                        model.setIds(ids);
                        model.setAdId(cur_load_id);
                        adCallback.onAdPresent(model);
                        GGConf.GGLog("NativeBannerForGG onAdLoaded");
                    }

                    @Override
                    public void onAdClicked() {
                        GGConf.GGLog("onAdClicked");
                    }

                    @Override
                    public void onAdImpression() {
                        GGConf.GGLog("NativeBannerForGG onAdImpression");
                    }
                })
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Ignores results after the context is released.
                        if(activityWeakReference.get()==null||unifiedNativeAd==null)
                            return;
                        // The previous native ad is destroyed before being replaced.
                        if(mNativeAd!=null){
                            mNativeAd.destroy();
                        }
                        mNativeAd=unifiedNativeAd;
                        mAdView = (UnifiedNativeAdView) LayoutInflater.from(activityWeakReference.get())
                                .inflate(R.layout.layout_google_native_banner, null);
                        ImageView iconView = mAdView.findViewById(R.id.native_icon_view);
                        TextView badgeView = mAdView.findViewById(R.id.native_ad_title);
                        TextView socialView = mAdView.findViewById(R.id.native_ad_social_context);
                        Button callToActionView = mAdView.findViewById(R.id.native_ad_call_to_action);
                        // Registering asset views lets the SDK attach them to the ad.
                        mAdView.setIconView(iconView);
                        mAdView.setHeadlineView(badgeView);
                        mAdView.setBodyView(socialView);
                        mAdView.setCallToActionView(callToActionView);

                        // Populate the native ad view with the native ad assets.
                        // The headline is guaranteed to be in every UnifiedNativeAd.
                        badgeView.setText(unifiedNativeAd.getHeadline());
                        socialView.setText(unifiedNativeAd.getBody());
                        callToActionView.setText(unifiedNativeAd.getCallToAction());
                        NativeAd.Image icon = unifiedNativeAd.getIcon();
                        // A ready drawable is used directly; otherwise Picasso loads the icon from
                        // its URI. An ad without an icon leaves the image empty.
                        if (icon != null) {
                            if (icon.getDrawable() != null) {
                                iconView.setImageDrawable(icon.getDrawable());
                            } else {
                                Picasso.get().load(icon.getUri()).into(iconView);
                            }
                        }
                        // Binding comes after all asset views are set and filled.
                        mAdView.setNativeAd(unifiedNativeAd);
                        GGConf.GGLog("onUnifiedNativeAdLoaded");
                    }
                })
                .build();
    }

    @Override
    public void load() {

        if(activityWeakReference.get()==null){
            if(mAdLoader!=null){
                // Dropping the loader means a later load builds a new one.
                mAdLoader=null;
            }
            Log.e(GGConf.TAG,"NativeBannerForGG "+"context is destroy");
            return;
        }
        if (!networkIsAvailable(activityWeakReference.get())) {
            // A missing network is reported with code 2, the same code code2Msg treats as a
            // network error, and no fallback follows.
            adCallback.onAdFailed(FailModel.toStr(2, "network not available",cur_load_id,ids));
            return;
        }
        // The loader is reused across reloads until internalRequest discards it.
        if(mAdLoader==null){
            resetAdInstance("1");
        }
        try{
            mAdLoader.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){
            Log.e(GGConf.TAG,"NativeBannerForGG "+"cash:"+e.getMessage());
            // Reported as -88, then the next id is tried immediately.
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), cur_load_id, ids));
            needChangeAdid=true;
            internalRequest(getNextId(adIdLst,cur_load_id));
        }
        // Cleared after every load, including nested retries.
        needChangeAdid=false;

    }

    //internal request next api id
    private void internalRequest(String adId){
        // An empty next id ends the fallback chain.
        if(TextUtils.isEmpty(adId)){
            Log.e(GGConf.TAG,"NativeBannerForGG "+"adId is empty");
            return;
        }
        if(activityWeakReference.get()==null){
            Log.e(GGConf.TAG,"NativeBannerForGG "+"context is destroy");
            return;
        }
        if(needChangeAdid){
            // Re-requesting the current id is refused to avoid a loop.
            if(cur_load_id!=null&&cur_load_id.equals(adId)){
                Log.e(GGConf.TAG,"NativeBannerForGG "+"id is repeat");
                return;
            }
            if(mAdLoader!=null){
                mAdLoader=null;
            }
            // Must be set before resetAdInstance because the loader reads cur_load_id when built;
            // load then finds the new loader and uses it.
            cur_load_id=adId;
            resetAdInstance("2");
            load();
        }
    }

    @Override
    public void destroy() {
        // The base destroys mAdView and clears the context; the native ad is released here too.
        super.destroy();
        if(mNativeAd!=null){
            mNativeAd.destroy();
            mNativeAd=null;
        }
    }

}
