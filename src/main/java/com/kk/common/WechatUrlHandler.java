/*
 * Answers a WebView URL that starts with the wechat prefix with a toast asking the user to install
 * the client.
 */
package com.kk.common;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;

import app.util.ToastUtils;

/**
 * <protocol://wechat>
 * 提示先安装微信客户端
 */
public class WechatUrlHandler implements UrlHandler {
    @Override
    public boolean handUrl(WebView view, String url, Activity activity, Map<String, String> headers) {
        if (url.startsWith("protocol://wechat")) {
            ToastUtils.show(activity, "请先安装微信客户端!");
            // Returns true although no screen is opened, so the URL still counts as handled.
            return true;
        }
        return false;
    }
}
