/*
 * Detects whether the held window sits on a display with a cutout, measures that cutout, and
 * switches the window between laying out into the cutout area or staying clear of it. setWindow
 * must be called first; every other method reads the window through a weak reference and quietly
 * returns false, an empty size or does nothing once it is gone. isNotchScreen2 asks the platform
 * cutout API on API 28+ and otherwise falls back to reflective vendor checks. It also caches the
 * decor view that getNotchSize later reads, so size lookup depends on a prior detection call.
 * Subclasses override detection, sizing and layout with their own vendor paths.
 */
package app.notch;

import android.graphics.Region;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.aa.sdk.core.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class BaseNotchImpl implements NotchScreen {
    private static final String TAG = BaseNotchImpl.class.getSimpleName();
    /**
     * Weak so that holding this object does not keep the window, and the context behind it, alive;
     * stays null until setWindow is called.
     */
    protected WeakReference<Window> windowRef;
    /**
     * Set only once, by the first isNotchScreen2 call on API 28+ that finds a decor view, and
     * never replaced, so later size lookups keep reading that first decor view.
     */
    private WeakReference<View> decorViewRef = null;

    static final int MODE_DEFAULT = 0;
    static final int MODE_ALWAYS = 1;
    static final int MODE_NEVER = 2;

    private static final int FLAG_EXTRA = 0x00000008;

    private static final int FEATURE_NOTCH = 0x00000020;

    @Override
    public void setWindow(Window window) {
        windowRef = new WeakReference<>(window);
    }

    /**
     * Returns null both before setWindow and after the window has been collected, so every caller
     * must check.
     */
    public Window getWindow(){
        if(windowRef == null) {
            return null;
        }
        return windowRef.get();
    }

    /**
     * True as soon as the platform reports a cutout; otherwise at most one vendor check runs,
     * chosen by the first matching PermissionUtil predicate in the order below, and false if none
     * match. For example, on API 27 the platform block is skipped and only the vendor check
     * decides. The tips string only records why the platform path gave no cutout, for the log
     * line.
     */
    @Override
    public boolean isNotchScreen2() {
        Window window = getWindow();
        if(window == null) {
            Logger.e(TAG, "isNotchScreen(),Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT+",window is null");
            return false;
        }
        boolean ret = false;
        String tips = "";

        View decorView = window.getDecorView();
        // DisplayCutout and getDisplayCutout exist only from API 28 (P), so older devices go
        // straight to the vendor checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView != null) {
            if(decorViewRef == null) {
                decorViewRef = new WeakReference<>(decorView);
            }

            // 获取对应窗口的刘海屏信息
            WindowInsets wi = decorView.getRootWindowInsets();
            // Root insets are null until the view is attached to a window, so calling this too
            // early makes the platform path report no cutout.
            DisplayCutout dc = wi != null ? wi.getDisplayCutout() : null;

            if(wi == null) {
                tips = "wi is null";
            } else if(dc == null) {
                tips = "dc is null";
            }

            // 通过刘海屏信息判断刘海屏是否存在
            ret = dc != null;
        }

        // Vendor checks run only when the platform path found nothing; the branch order matters
        // because the first predicate that matches wins.
        if(!ret) {
            if(PermissionUtil.isMiui()) {
                // 通过 MIUI API 判断刘海屏是否存在
                ret = isMiuiNotch();
            } else if(PermissionUtil.isVivo()) {
                // 通过 Vivo API 判断刘海屏是否存在
                ret = isVivoNotch();
            } else if(PermissionUtil.isOppo()) {
                // 通过 Oppo API 判断刘海屏是否存在
                ret = isOppoNotch();
            } else if(PermissionUtil.isHuawei()) {
                // 通过 Huawei API 判断刘海屏是否存在
                ret = isHuaweiNotch();
            }
        }

        Logger.e(TAG, "isNotchScreen(),Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT + ",ret=" + ret+",tips="+tips);
        return ret;
    }

    /**
     * Reads getBounds reflectively from the cutout of the cached decor view and uses the bounding
     * box of the returned Region. For example, bounds left 400, right 680, top 0 and bottom 80
     * give width 280 and height 80. With no cached view, no cutout, API below 28 or any reflection
     * failure, the size keeps its default 0 x 0.
     */
    @Override
    public NotchSize getNotchSize() {
        NotchSize result = new NotchSize();

        // decorViewRef is assigned only in isNotchScreen2 on API 28+; before that the size stays
        // empty.
        View decorView = decorViewRef != null ? decorViewRef.get() : null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView != null) {
            // 获取对应窗口的刘海屏信息
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            DisplayCutout dc = windowInsets != null ? windowInsets.getDisplayCutout() : null;
            if (dc != null) {
                try {
                    String className = DisplayCutout.class.getName();
                    Class<?> clazz = Class.forName(className);
                    @SuppressWarnings("JavaReflectionMemberAccess")
                    Method method = clazz.getMethod("getBounds");
                    Object o = method.invoke(dc);
                    Region region = (Region) o;
                    int width = region.getBounds().right - region.getBounds().left;
                    int height = region.getBounds().bottom - region.getBounds().top;
                    result.setWidth(width);
                    result.setHeight(height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * A true argument lets content extend into the cutout (short-edges mode plus fullscreen UI
     * flags); false forbids it. Before API 28 neither helper changes anything.
     */
    @Override
    public void setFullScreenInCutout(final boolean yes) {
        try {
            Window window = getWindow();
            if(yes) {
                setFullScreenLayout(window);
            } else {
                setNotFullScreenLayout(window);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setFullScreenLayout(Window window) {
        if(window == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Logger.e(TAG, "setFullScreenWindowLayoutInDisplayCutout()");
                // setSystemUiVisibility replaces the decor view's whole flag set with these two,
                // so any other flags set there before are dropped.
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(uiOptions);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // The cutout mode only reaches the window manager through setAttributes; editing
                // the params object alone is not enough.
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the cutout mode; the system UI flags set by setFullScreenLayout stay in place.
     */
    private static void setNotFullScreenLayout(Window window) {
        if(window == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Logger.e(TAG, "setNotFullScreenWindowLayoutInDisplayCutout()");
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a system property reflectively with default 0; only the exact value 1 counts, and any
     * reflection failure leaves 0, giving false.
     */
    private boolean isMiuiNotch() {
        Window window = getWindow();
        if(window == null) {
            return false;
        }
        int isNotchScreen = 0;
        try {
            Class<?> cls = window.getContext().getClassLoader().loadClass("android.os.SystemProperties");
            @SuppressWarnings("JavaReflectionMemberAccess")
            Method method = cls.getMethod("getInt", String.class, int.class);
            isNotchScreen = (Integer) method.invoke(cls, "ro.miui.notch", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotchScreen == 1;
    }

    public boolean isOppoNotch() {
        Window window = getWindow();
        if(window == null) {
            return false;
        }
        boolean hasFeature = false;
        try {
            hasFeature = window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasFeature;
    }

    /**
     * The window check sits inside the try, so a missing window and a failed reflective call both
     * end in false.
     */
    public boolean isVivoNotch() {
        boolean ret = false;
        try {
            Window window = getWindow();
            if(window == null) {
                return false;
            }
            Class<?> ftFeature = window.getContext().getClassLoader().loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, FEATURE_NOTCH);
            Logger.e(TAG, "isNotchScreen(),ret=" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "isNotchScreen(),errMsg=", e);
        }
        return ret;
    }

    /**
     * Invokes the static hasNotchInScreen through reflection, passing the class object as the
     * receiver; any failure yields false.
     */
    public boolean isHuaweiNotch() {
        Window window = getWindow();
        if(window == null) {
            return false;
        }
        boolean ret = false;
        try {
            Class<?> cls = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            get.setAccessible(true);
            ret = (boolean) get.invoke(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
