/*
 * Closes the hosting activity when a WebView URL starts with the exit prefix.
 */
package com.kk.common;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;

/**
 * <protocol://exit>
 * 退出
 */
public class ExitUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        // Prefix test, so url must be non-null, and any trailing text still matches.
        if (url.startsWith("protocol://exit")) {
            activity.finish();
            return true;
        }
        return false;
    }
}
