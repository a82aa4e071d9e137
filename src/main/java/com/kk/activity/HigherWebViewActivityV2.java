package com.kk.activity;

/**
 * The in-app web page that WebViewActivityV2.createIntent picks on Android 4.2 and later when the
 * server config's A6 flag is set; it is the same page (its JS bridge already uses the annotated
 * interface those versions need) under its own manifest entry.
 */
public class HigherWebViewActivityV2 extends WebViewActivityV2 {
}
