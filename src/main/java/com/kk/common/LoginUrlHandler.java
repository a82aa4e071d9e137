/*
 * Opens the login screen from a WebView URL that starts with the login prefix, and leaves other
 * URLs unclaimed.
 */
package com.kk.common;

import android.app.Activity;
import android.webkit.WebView;

import com.kk.activity.LoginActivityNew;

import java.util.Map;

/**
 * <protocol://login>
 * 登录
 */
public class LoginUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        // Matches by prefix, so a URL with extra parameters also starts the login intent.
        if (url.startsWith("protocol://login")) {
            activity.startActivity(LoginActivityNew.createIntent(activity));
            return true;
        }
        return false;
    }
}
