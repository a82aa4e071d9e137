/*
 * Creates a WebView for each view with JavaScript and DOM storage on, gives it AppChromeClient
 * with the "android_hostsdk" name and the HostSdkBridge class, and loads the URL from the
 * arguments. onDestroyView removes the WebView from mGlobalView and destroys it, so each new view
 * creates a fresh WebView.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.webview.AppChromeClient;

import com.kk.base.SuperFragment;
import com.kk.common.HostSdkBridge;

/**
 * A web page as a channel of the book city pager (BookCityFragmentV2): loads the "_url_" argument
 * in a WebView that keeps links inside and talks to the app through the host bridge.
 */
public class WebViewFragment extends SuperFragment {

    private WebView webView;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new AppChromeClient("android_hostsdk", HostSdkBridge.class));
        mGlobalView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Without a "_url_" argument nothing loads and the page stays empty.
        String url = getArguments() != null ? getArguments().getString("_url_") : null;
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), then nulled so a second
            // call skips this block.
            mGlobalView.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
