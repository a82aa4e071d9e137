// Stand-in for Facebook Audience Network (not the vendor's SDK): no ad is ever loaded, shown or
// rewarded; every load ends in a "No fill" error posted to the main looper. Only what the app uses.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
