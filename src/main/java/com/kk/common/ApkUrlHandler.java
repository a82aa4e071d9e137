/*
 * Claims WebView navigations whose URL path names an .apk file and hands them to
 * MainActivityV2.downloadApk, saving under the MD5 of the full URL plus ".apk"; anything else
 * returns false.
 */
package com.kk.common;

import android.app.Activity;
import android.webkit.WebView;

import com.kk.activity.MainActivityV2;
import com.kk.util.old.BookKeyStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import app.util.StringUtils;

public class ApkUrlHandler implements UrlHandler {


    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        URL newUrl = null;
        try {
            newUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (newUrl == null) return false;
        String path = newUrl.getPath();
        if (StringUtils.toLowerCase(path).contains(".apk")) {
            MainActivityV2.downloadApk(url, BookKeyStore.md5Lower(url) + ".apk");
            return true;
        }
        return false;
    }

}
