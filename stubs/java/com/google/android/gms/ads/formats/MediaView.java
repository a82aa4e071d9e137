// Stand-in for Google Mobile Ads (play-services-ads): not the vendor's library; the served
// versions are AndroidX-era and clash with the support library. No ad is ever served: every load
// ends in the listener's failure callback with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
