// Stand-in for AppLovin MAX (com.applovin:applovin-sdk): not the vendor's library; the app
// codes against the older MAX listeners (int error codes), which no served version has. No ad
// is ever served: every load ends in onAdLoadFailed with NO_FILL (204).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxErrorCodes;

import java.lang.ref.WeakReference;

/**
 * A full-screen ad that never loads, so it is never ready and never shown.
 */
public class MaxInterstitialAd {
    private final String adUnitId;
    private final WeakReference<Activity> activity;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = new WeakReference<>(activity);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity.get();
    }

    public void loadAd() {
        final MaxAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, MaxErrorCodes.NO_FILL));
        }
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Nothing is loaded, so there is nothing to show.
     */
    public void showAd() {
    }

    public void destroy() {
        listener = null;
        activity.clear();
    }
}
