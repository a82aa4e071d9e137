/*
 * Shelf variant of the GG reading banner that keeps its loading and overrides only how the
 * banner's AdSize is worked out from the stored width and height.
 */
package com.zz.adt.impl;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

public class BookShelfBannerForGG extends ReadingBannerForGG {
    BookShelfBannerForGG(Context context, String appId, String adId, int width, int height) {
        super(context,appId,adId,width,height);
    }

    @Override
    protected void resetAdInstance() {
        super.resetAdInstance();
    }

    @Override
    void setAdViewSize(com.google.android.gms.ads.AdSize adSize) {
        // When a width is set, this is px2dip of it minus one; otherwise it is -1, the AdSize
        // full-width value.
        int w = getAdWidth() > 0 ? px2dip(activityWeakReference.get(), getAdWidth()) - 1 : -1;
        GGConf.GGLog("setAdViewSize w" + (getAdWidth() > 0 ? "1" : "2") + ":" + w);
        // When no positive height is set, the height falls back to 50.
        int h = getAdHeight() > 0 ? px2dip(activityWeakReference.get(), getAdHeight()) - 1 : 50;
        GGConf.GGLog("setAdViewSize h" + (getAdHeight() > 0 ? "1" : "2") + ":" + h);

        super.setAdViewSize(new AdSize(w, h));
    }
}
