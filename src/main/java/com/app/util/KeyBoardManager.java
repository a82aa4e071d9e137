/*
 * Shows and hides the soft keyboard through one process-wide InputMethodManager, and reports
 * keyboard height for an activity by watching its window layout. getInstance must be called before
 * any instance method, because it fills the shared manager from the first context it receives.
 * observeSoftKeyboard is static and needs neither.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.util.DensityUtil;

public class KeyBoardManager {
    private static InputMethodManager imManager = null;
    private static KeyBoardManager mKeyBoardManager = null;
    private static int statusBarHeight;

    private KeyBoardManager() {

    }

    public static KeyBoardManager getInstance(Context context) {
        if (mKeyBoardManager == null) {
            mKeyBoardManager = new KeyBoardManager();
        }
        // Only the first context passed in is used to fetch the manager; later calls reuse it.
        if (imManager == null) {
            imManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return mKeyBoardManager;
    }

    public void showSoftInput(EditText et) {
        try {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            // The focus calls above make sure the field holds focus. SHOW_FORCED keeps the
            // keyboard up until it is hidden explicitly.
            imManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftInputFromWindow(IBinder windowToken) {
        try {
            imManager.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftInputFromAct(Activity act) {
        try {
            // When nothing in the activity has focus, getCurrentFocus gives null and
            // hideSoftInputFromView returns without doing anything.
            hideSoftInputFromView(act.getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftInputFromView(View v) {
        if (v == null) {
            return;
        }
        try {
            imManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 监听软键盘的弹出和收回
    public static void observeSoftKeyboard(final Activity activity, final SoftKeyboardListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // Read once and kept for all later activities.
        if (statusBarHeight == 0) {
            statusBarHeight = DensityUtil.getStatusBarHeight(activity);
        }
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    int lastKeyboardHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int displayHeight = rect.bottom - rect.top;
                        int height = decorView.getRootView().getHeight();
                        // The gap between the root view height and the visible frame counts as the
                        // keyboard. Gaps of 100 pixels or less are reported as hidden. Example:
                        // root 2000 and visible 1100 give 900, and with a 60-pixel status bar 840
                        // is reported.
                        int keyboardHeight = height - displayHeight;
                        if (keyboardHeight > 100) {
                            keyboardHeight = keyboardHeight - statusBarHeight;
                            // The listener is called on every layout pass, repeated values
                            // included.
                            listener.onKeyboardHeightChanged(keyboardHeight, true);
                        } else {
                            listener.onKeyboardHeightChanged(0, false);
                        }
                    }
                });
    }


    public interface SoftKeyboardListener {
        void onKeyboardHeightChanged(int height, boolean isVisible);
    }
}
