package com.app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page session tracking for the analytics SDK. Failures are swallowed so that tracking never
 * breaks an activity's lifecycle.
 */
public class StatsAgent {

    public static void onResume(Context context) {
        try {
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {
        try {
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
