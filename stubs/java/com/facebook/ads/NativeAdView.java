// Stand-in for Facebook Audience Network (not the vendor's SDK): no ad is ever loaded, shown or
// rewarded; every load ends in a "No fill" error posted to the main looper. Only what the app uses.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    /** Null: an ad that is not loaded has nothing to render. */
    public static View render(Context context, NativeAd nativeAd) {
        return null;
    }
}
