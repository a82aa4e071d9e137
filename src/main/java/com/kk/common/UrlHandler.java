/*
 * One method; every implementation here returns true once it acts on a URL and false otherwise.
 */
package com.kk.common;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;

public interface UrlHandler {
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers);
}
