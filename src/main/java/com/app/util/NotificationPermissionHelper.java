/*
 * Checks whether the app may post notifications and, if it may not, opens a system settings screen
 * for the app. openNotificationSettings calls isNotificationEnabled, which uses reflection to pick
 * a check by API level: on 26 and above it asks the NotificationManager's internal service through
 * areNotificationsEnabledForPackage, and below 26 it calls AppOpsManager.checkOpNoThrow with the
 * OP_POST_NOTIFICATION op. Both checks start from false and keep it when reflection throws, so a
 * failed check leads to the settings screen being opened.
 */
package com.app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知权限判断
 */
public class NotificationPermissionHelper {

    /**
     * These are names of hidden AppOpsManager members, looked up by reflection because they are
     * not in the public API.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";

    //判断是否打开了通知权限
    private static boolean isNotificationEnabled(Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isEnabledViaService(context);
        } else {
            return isEnabledViaAppOps(context);
        }
    }

    //检查是否打开的通知权限API<26
    private static boolean isEnabledViaAppOps(Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        boolean result = false;
        // Below KITKAT the AppOps check is skipped and the result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod(
                        CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClazz.getDeclaredField(OP_POST_NOTIFICATION_NAME);
                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored and
                // the op's int code is returned.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returned by checkOpNoThrow
                // is treated as disabled.
                result = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                e.printStackTrace();
            }
        }
        return result;
    }

    //检查是否打开的通知权限API>=26
    private static boolean isEnabledViaService(Context context) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Method sService = mNotificationManager.getClass().getDeclaredMethod("getService");
                // setAccessible is needed because getDeclaredMethod can return methods that are
                // not public, and invoking them otherwise throws.
                sService.setAccessible(true);
                Object sINM = sService.invoke(mNotificationManager);

                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Method checkOpNoThrowMethod = sINM.getClass()
                        .getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
                checkOpNoThrowMethod.setAccessible(true);
                // The package name and uid identify this app to the service, which answers with a
                // Boolean that is unboxed here.
                result = (Boolean) checkOpNoThrowMethod.invoke(sINM, pkg, uid);
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

        return result;
    }

    //通知权限未打开时，跳到通知权限设置界面
    public static void openNotificationSettings(Activity activity) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Despite its name, isUnOpen holds the enabled result. It starts as true, so below KITKAT
        // the method returns without opening any screen.
        boolean isUnOpen = true;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            isUnOpen = isNotificationEnabled(activity);
        }
        if (isUnOpen) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        // On LOLLIPOP and above this opens the app's notification settings. The package is passed
        // under both "app_package" and Settings.EXTRA_APP_PACKAGE, and the uid under "app_uid".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } else {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }


}
