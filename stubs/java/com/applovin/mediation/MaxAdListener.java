// Stand-in for AppLovin MAX (com.applovin:applovin-sdk): not the vendor's library; the app
// codes against the older MAX listeners (int error codes), which no served version has. No ad
// is ever served: every load ends in onAdLoadFailed with NO_FILL (204).
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, int errorCode);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, int errorCode);
}
