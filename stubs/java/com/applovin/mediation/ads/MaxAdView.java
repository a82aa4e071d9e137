// Stand-in for AppLovin MAX (com.applovin:applovin-sdk): not the vendor's library; the app
// codes against the older MAX listeners (int error codes), which no served version has. No ad
// is ever served: every load ends in onAdLoadFailed with NO_FILL (204).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxErrorCodes;

/**
 * A banner view that never gets a banner: it stays empty.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdViewAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, MaxErrorCodes.NO_FILL));
        }
    }

    public void destroy() {
        listener = null;
    }
}
