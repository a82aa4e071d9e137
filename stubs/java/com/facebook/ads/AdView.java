// Stand-in for Facebook Audience Network (not the vendor's SDK): no ad is ever loaded, shown or
// rewarded; every load ends in a "No fill" error posted to the main looper. Only what the app uses.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Empty banner view: loadAd() posts "No fill" to the listener set at that time. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (!destroyed && l != null) {
                    l.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
