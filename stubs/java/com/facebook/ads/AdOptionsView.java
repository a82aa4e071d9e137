// Stand-in for Facebook Audience Network (not the vendor's SDK): no ad is ever loaded, shown or
// rewarded; every load ends in a "No fill" error posted to the main looper. Only what the app uses.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Empty view: with no ad loaded there are no ad choices to offer. */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
