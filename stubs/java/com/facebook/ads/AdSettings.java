// Stand-in for Facebook Audience Network (not the vendor's SDK): no ad is ever loaded, shown or
// rewarded; every load ends in a "No fill" error posted to the main looper. Only what the app uses.
package com.facebook.ads;

import android.content.Context;

/** Debug switches; the stand-in has no SDK debugger or test ads, so they change nothing. */
public class AdSettings {
    public static void turnOnSDKDebugger(Context context) {
    }

    public static void setDebugBuild(boolean isDebug) {
    }
}
