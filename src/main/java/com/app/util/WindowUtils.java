/*
 * Shows and removes a single full-screen overlay window inflated from a layout, kept in static
 * fields so show and hide can be called from anywhere. show adds the window only while no earlier
 * show is still active, and records the time. hide removes the window, records the time and drops
 * the references, and getVisibleDuration reports the gap between the two times.
 */
package com.app.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.aa.sdk.core.Logger;
import com.app.R;

public class WindowUtils {
    private static final String TAG = "WindowUtils";

    /**
     * Set before addView and reset if that call throws, so a failed show can be tried again.
     */
    private static volatile Boolean shown = false;
    private static volatile long showTime = 0, hideTime = 0;
    private static WindowManager windowManager;
    private static View overlayView;

    public static void show(Context context) {
        if (shown) {
            Logger.i(TAG, "return cause already shown");
            return;
        }
        shown = true;
        // The application context keeps the static fields from holding an Activity.
        context = context.getApplicationContext();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        overlayView = LayoutInflater.from(context).inflate(R.layout.layout_global_bg, null);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
        // versions use TYPE_SYSTEM_ALERT.
        if (PlatformHelper.isAndroidOOrLater()) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // The overlay takes neither focus nor touches, so input passes through to the windows
        // beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 悬浮窗口居中
        params.gravity = Gravity.CENTER;

        try {
            windowManager.addView(overlayView, params);
        } catch (RuntimeException e) {
            shown = false;
            overlayView = null;
            throw e;
        }

        showTime = System.currentTimeMillis();
    }

    public static void hide() {
        Logger.i(TAG, "hide " + shown + ", " + overlayView);
        if (shown && overlayView != null) {
            Logger.i(TAG, "hidePopupWindow");
            windowManager.removeView(overlayView);
            shown = false;
        }
        // Recorded on every call: show at 1000 and hide at 4000 give 3000 ms, and a second hide at
        // 5000 makes it 4000.
        hideTime = System.currentTimeMillis();
        windowManager = null;
        overlayView = null;
    }

    public static boolean isShowing() {
        return shown;
    }

    public  static long getVisibleDuration() {
        long duration = hideTime - showTime;
        // The difference is negative after a new show that has no later hide, and is then reported
        // as 0.
        return duration >= 0 ? duration : 0;
    }
}
