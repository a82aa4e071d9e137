/*
 * Shows a full-width, 50-dp Google Mobile Ads banner for an ids string that may hold several ids,
 * and moves to another id when a load fails. The constructor stores the starting id as cur_load_id
 * and builds the AdView via resetAdInstance, which also records the view's pixel size through
 * setAdWidth and setAdHeight. load sends a fresh AdRequest, and the listener forwards load,
 * failure, open and close events to adCallback. On no-fill, an internal error or a thrown
 * exception, needChangeAdid is set and internalRequest destroys the view, switches cur_load_id,
 * rebuilds the view and loads again.
 */
package com.zz.adt.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReadingBannerForGG extends ADBaseImpl {

    private AdView adView;
    private boolean needChangeAdid = false;

    private final AdListener adListener = new AdListener() {

        @Override
        public void onAdClicked() {
            GGConf.GGLog("ReadingBannerForGG onAdClicked");
        }

        @Override
        public void onAdImpression() {
            GGConf.GGLog("ReadingBannerForGG onAdImpression");
        }

        @Override
        public void onAdClosed() {
            // Closing the ad is reported as a dismissal.
            adCallback.onAdDismissed();
            GGConf.GGLog("ReadingBannerForGG onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(int error) {
            // Only the no-fill and internal-error codes set the flag; any other code is reported
            // without a switch unless the flag is already set.
            if (error == AdRequest.ERROR_CODE_NO_FILL || error == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                needChangeAdid = true;
            }
            // The SDK passes only a code, so a fixed message goes into the report, along with the
            // failed id and the full ids string.
            adCallback.onAdFailed(FailModel.toStr(error, "google banner", cur_load_id, ids));
            if (needChangeAdid) {
                internalRequest(getNextId(adIdLst, cur_load_id));
            }
            GGConf.GGLog("ReadingBannerForGG onAdFailedToLoad：" + error);
        }

        @Override
        public void onAdLeftApplication() {
            GGConf.GGLog("ReadingBannerForGG onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            // Opening the ad is reported as the click, with no placement id.
            adCallback.onAdClick(null);
            GGConf.GGLog("ReadingBannerForGG onAdOpened");
        }

        @Override
        public void onAdLoaded() {
            PresentModel p = new PresentModel();
            p.setIds(ids);
            p.setAdId(cur_load_id);
            adCallback.onAdPresent(p);
            GGConf.GGLog("ReadingBannerForGG onAdLoaded");
        }

    };
    WeakReference<Context> activityWeakReference;
    protected final String appId;
    protected final String adId;

    private List<String> adIdLst;
    private final String ids;
    private volatile String cur_load_id;

    /**
     * init, setAdWidth and setAdHeight first run with the passed dp values, but resetAdInstance
     * later overwrites width and height with the pixel size of the full-width, 50-dp banner. Ids
     * are trimmed, and a value containing "&" is turned into adIdLst by convertToLst, whose first
     * entry becomes the starting id.
     */
    ReadingBannerForGG(Context context, String appId, String adId, int widthDp, int heightDp) {
        init();
        setAdWidth(widthDp);
        setAdHeight(heightDp);
        GGConf.checkInit(context, appId);
        this.activityWeakReference = new WeakReference<>(context);
        this.ids = adId == null ? null : adId.trim();
        this.appId = appId == null ? null : appId.trim();
        if (this.ids != null && this.ids.contains("&")) {
            this.adIdLst = convertToLst(this.ids);
            this.adId = this.adIdLst.get(0);
        } else {
            this.adId = this.ids;
        }
        this.cur_load_id = this.adId;
        resetAdInstance();
    }

    @Override
    public void load() {
        // A cleared context destroys the view and stops without sending a request.
        if (activityWeakReference.get() == null) {
            if (adView != null) {
                adView.destroy();
            }
            Log.e("GoogleAdv", "ReadingBannerForGG context is destroy");
            return;
        }
        if (adView == null) {
            return;
        }
        // Each call builds a new, empty AdRequest. A throw is reported with code -88 and handled
        // like a fill error, which may switch ids and call load again.
        try {
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e("GoogleAdv", "ReadingBannerForGG cash:" + e.getMessage());
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), cur_load_id, ids));
            needChangeAdid = true;
            internalRequest(getNextId(adIdLst, cur_load_id));
        }
        // Cleared at the end of every call, so the next failure has to set it again before another
        // switch.
        needChangeAdid = false;
    }

    /**
     * Guards stop the switch on an empty next id, a cleared context, an unset flag, or a next id
     * equal to the current one. Past them, the old view is destroyed and a new one is built for
     * the new id and loaded.
     */
    private void internalRequest(String adId) {
        if (TextUtils.isEmpty(adId)) {
            Log.e("GoogleAdv", "ReadingBannerForGG adId is empty");
            return;
        }
        if (activityWeakReference.get() == null) {
            Log.e("GoogleAdv", "ReadingBannerForGG context is destroy");
            return;
        }
        if (!needChangeAdid) {
            return;
        }
        if (cur_load_id != null && cur_load_id.equals(adId)) {
            Log.e("GoogleAdv", "ReadingBannerForGG id is repeat");
            return;
        }
        if (adView != null) {
            adView.destroy();
        }
        cur_load_id = adId;
        resetAdInstance();
        load();
    }

    void resetAdInstance() {
        this.adView = new AdView(activityWeakReference.get());
        // In test mode a fixed test unit id is used in place of cur_load_id.
        this.adView.setAdUnitId(GGConf.TEST ? "ca-app-pub-3940256099942544/6300978111" : cur_load_id);
        this.adView.setAdListener(adListener);
        // Full width, 50 dp tall. setAdViewSize also stores the size in pixels with the
        // current context.
        setAdViewSize(new AdSize(AdSize.FULL_WIDTH, 50));
    }


    void setAdViewSize(AdSize adSize) {
        this.adView.setAdSize(adSize);
        // The AdSize resolves FULL_WIDTH to a pixel width for this context, while the 50-dp height
        // is converted separately with dip2px.
        setAdWidth(adSize.getWidthInPixels(activityWeakReference.get()));
        setAdHeight(dip2px(activityWeakReference.get(), adSize.getHeight()));
    }

    @Override
    public void reload() {
        load();
    }

    @Override
    public void show(View cusLay, Object extralData) {
        super.show(cusLay, extralData);
    }

    @Override
    public View getAdvertEntityView(View cusLay, Object data) {
        // Returns null until the AdView holds a child view, so callers get nothing to attach
        // before the SDK has added content.
        return adView.getChildCount() > 0 ? adView : null;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        activityWeakReference.clear();
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.gg;
    }

    @Override
    public Conf getCfg() {
        Conf conf = new Conf();
        conf.setAppId(this.appId);
        // Reports the id in use, or the first configured id when cur_load_id is null.
        conf.setAdId(cur_load_id == null ? this.adId : cur_load_id);
        return conf;
    }
}
