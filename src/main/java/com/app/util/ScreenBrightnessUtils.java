/*
 * Reads and changes screen brightness on Android in two places. One is the system-wide brightness
 * value and auto-brightness mode kept in Settings.System; the other is a brightness override on a
 * single Activity window. getScreenBrightness reads only the system value, so it does not reflect
 * an override set by setScreenBrightness. The mode methods return false or do nothing below API
 * level FROYO.
 */
package com.app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightnessUtils {

    /**
     * 检查屏幕亮度模式是否为自动
     *
     * @param cr 内容解析器
     * @return 是否为自动亮度模式
     */
    public static boolean isAutoBrightnessEnabled(ContentResolver cr) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // Below FROYO the method reports manual mode without reading settings; a missing setting
        // also yields false through the catch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) return false;

        boolean result = false;
        try {
            int autoBrightness = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            result = autoBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取屏幕亮度
     *
     * @param activity 当前Activity
     * @return 系统屏幕亮度值，读取失败时为0
     */
    public static int getScreenBrightness(Activity activity) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            // Any exception from this read is swallowed, so a result of 0 can mean either a real
            // setting of 0 or a failed read.
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * 设置屏幕亮度
     *
     * @param activity   当前Activity
     * @param brightness 亮度值（0-255）
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Scales the 0-255 range to the window's 0-1 float, so 255 gives 1.0 and 128 gives about
        // 0.502. Values outside 0-255 are not clamped, and a negative result means no override, so
        // the window then follows the system brightness.
        float screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        params.screenBrightness = screenBrightness;
        // The changed attributes take effect only once they are passed back through setAttributes.
        activity.getWindow().setAttributes(params);
    }

    /**
     * 修改为手动调节屏幕亮度模式
     *
     * @param activity 当前Activity
     */
    public static void disableAutoBrightness(Activity activity) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) return;

        ContentResolver cr = activity.getContentResolver();
        // This writes the global system setting, so it affects every app and not just this
        // activity's window.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 设为自动调节屏幕亮度模式
     *
     * @param activity 当前Activity
     */
    public static void enableAutoBrightness(Activity activity) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) return;

        ContentResolver cr = activity.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 直接设置系统的屏幕亮度值，并通知亮度变化，需要权限
     * <uses-permission android:name="android.permission.WRITE_SETTINGS"/>
     *
     * @param resolver   内容解析器
     * @param brightness 亮度值（0-255）
     */
    public static void setSystemBrightness(ContentResolver resolver, int brightness) {
        // The value is written first and observers of the brightness URI are notified afterwards,
        // so a ContentObserver that reads on change sees the new value. The value is stored as
        // given, without clamping to 0-255.
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // 获取光线亮度的URI
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // 手动调节系统亮度值（0-255）
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        // 发出通知亮度有改变
        resolver.notifyChange(uri, null);
    }

}
