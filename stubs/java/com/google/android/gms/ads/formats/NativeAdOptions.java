// Stand-in for Google Mobile Ads (play-services-ads): not the vendor's library; the served
// versions are AndroidX-era and clash with the support library. No ad is ever served: every load
// ends in the listener's failure callback with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private final int imageOrientation;

    private NativeAdOptions(int imageOrientation) {
        this.imageOrientation = imageOrientation;
    }

    public static final class Builder {
        private int imageOrientation;

        public Builder setImageOrientation(int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(imageOrientation);
        }
    }
}
