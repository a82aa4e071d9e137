/*
 * Starts the VIP zone screen when a WebView URL begins with the getvip prefix; the view and
 * headers go unused.
 */
package com.kk.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.kk.activity.VIPZoneActivity;

import java.util.Map;

/**
 * <protocol://getvip>
 * VIP会员专区
 */
public class VipUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://getvip")) {
            // Casting to Context changes nothing at runtime, since every Activity is a Context.
            activity.startActivity(VIPZoneActivity.createIntent((Context) activity));
            return true;
        }
        return false;
    }
}
