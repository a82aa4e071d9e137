package com.aa.sdk.core;

import android.util.Log;

/**
 * Static logging over android.util.Log. Errors and warnings always go out; info and debug lines
 * only while debug is on.
 */
public final class Logger {
    private static volatile boolean debug = false;

    private Logger() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
