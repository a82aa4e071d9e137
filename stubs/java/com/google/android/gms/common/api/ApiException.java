// Stand-in for Google Play services base (play-services-base): not the vendor's library; the
// served versions are AndroidX-era. The failure a Play services call ends with.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
