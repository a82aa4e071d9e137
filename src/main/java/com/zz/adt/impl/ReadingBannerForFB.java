/*
 * Shows a 50-dp Facebook Audience Network banner for an ids string that may hold several ad ids,
 * and moves to another id when a load fails. The constructor stores the starting id in cur_load_id
 * and builds the AdView through resetAdInstance. load asks the SDK for an ad, and the listener
 * forwards success, failure and click to adCallback. On no-fill, code 1203 or a thrown exception,
 * needChangeAdid is set and internalRequest destroys the view, switches cur_load_id to the id
 * getNextId picks, rebuilds the view and loads again. appId and cur_load_id must be set before
 * resetAdInstance runs, because the placement string is built from them.
 */
package com.zz.adt.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zz.adt.Adv_Type;
import com.zz.adt.Conf;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReadingBannerForFB extends ADBaseImpl {
    private AdView adView;
    private boolean needChangeAdid = false;

    private AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            // Only these two codes mark the current id for replacement; any other code just
            // reports the failure unless the flag is already set.
            if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE || error.getErrorCode() == 1203) {
                needChangeAdid = true;
            }
            // The failure is reported before any switch, so the report names the id that failed
            // together with the full ids string.
            adCallback.onAdFailed(FailModel.toStr(error.getErrorCode(), error.getErrorMessage(), cur_load_id, ids));
            if (needChangeAdid) {
                internalRequest(getNextId(adIdLst, cur_load_id));
            }
            FBConf.FBLog("ReadingBannerForFB onError:code=" + error.getErrorCode() + ",msg=" + error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            PresentModel p = new PresentModel();
            p.setAdId(cur_load_id);
            p.setIds(ids);
            adCallback.onAdPresent(p);
            FBConf.FBLog("ReadingBannerForFB onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            adCallback.onAdClick(ad.getPlacementId());
            FBConf.FBLog("ReadingBannerForFB onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            FBConf.FBLog("ReadingBannerForFB onLoggingImpression");
        }
    };
    protected final String appId;
    protected final String adId;
    private WeakReference<Activity> activityWeakReference;

    /**
     * Both values are trimmed, and a null adId leaves ids, adId and cur_load_id null. A value
     * containing "&" becomes adIdLst through convertToLst, and its first entry is the starting id;
     * otherwise adIdLst stays null and the whole string is used as the id.
     */
    ReadingBannerForFB(Activity context, String appId, String adId) {
        FBConf.checkInit(context);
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
        // A missing or destroyed activity releases the banner and stops, since a new request needs
        // a live context.
        if (activityWeakReference.get() == null || activityWeakReference.get().isDestroyed()) {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            Log.e("FBConf", "ReadingBannerForFB context is destroy");
            return;
        }
        if (adView == null) {
            Log.e("FBConf", "ReadingBannerForFB adView is null");
            return;
        }
        // A throw from loadAd is reported with code -88 and handled like a fill error, so
        // internalRequest may switch ids and call load again.
        try {
            adView.loadAd();
        } catch (Exception e) {
            Log.e("FBConf", "ReadingBannerForFB cash:" + e.getMessage());
            adCallback.onAdFailed(FailModel.toStr(-88, e.getMessage(), cur_load_id, ids));
            needChangeAdid = true;
            internalRequest(getNextId(adIdLst, cur_load_id));
        }
        // Cleared at the end of every call, including after a switch above, so a later onError has
        // to set it again before another change of id.
        needChangeAdid = false;
    }

    /**
     * The id the current AdView was built for; only internalRequest changes it after the
     * constructor.
     */
    private volatile String cur_load_id;

    private List<String> adIdLst;
    private final String ids;

    /**
     * Each guard ends the switch: an empty next id, a gone activity, an unset flag, or a next id
     * equal to the current one, which leaves nothing new to try.
     */
    private void internalRequest(String adId) {
        if (TextUtils.isEmpty(adId)) {
            Log.e("FBConf", "ReadingBannerForFB adId is empty");
            return;
        }
        if (activityWeakReference.get() == null || activityWeakReference.get().isDestroyed()) {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            Log.e("FBConf", "ReadingBannerForFB context is destroy");
            return;
        }
        if (!needChangeAdid) {
            return;
        }
        if (cur_load_id != null && cur_load_id.equals(adId)) {
            Log.e("FBConf", "ReadingBannerForFB id is repeat");
            return;
        }
        // The old view is destroyed before cur_load_id changes, so that resetAdInstance builds the
        // new view for the new id.
        if (adView != null) {
            adView.destroy();
        }
        cur_load_id = adId;
        resetAdInstance();
        load();
    }

    private void resetAdInstance() {
        // The placement string joins appId and the id with "_", so appId "A" and id "B" give
        // "A_B". In test mode a fixed creative prefix and "#" go in front.
        String aid = this.appId + "_" + cur_load_id;
        if (FBConf.TEST) {
            aid = "IMG_16_9_LINK#" + aid;
        }
        adView = new AdView(activityWeakReference.get(), aid, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(adListener);
    }


    @Override
    public void reload() {
        load();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adView != null) {
            adView.destroy();
        }
        activityWeakReference.clear();
    }

    @Override
    public Conf getCfg() {
        Conf conf = new Conf();
        conf.setAppId(this.appId);
        // Reports the id in use, or the first configured id when cur_load_id is null.
        conf.setAdId(cur_load_id == null ? this.adId : cur_load_id);
        return conf;
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.fb;
    }

    @Override
    public View getAdvertEntityView(final View cusLay, Object extralData) {
        // Returns the view whether or not an ad has loaded; the value is null after load or
        // internalRequest found the activity gone.
        return adView;
    }
}
