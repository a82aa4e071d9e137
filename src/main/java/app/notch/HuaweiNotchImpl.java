/*
 * Replaces every base operation with a vendor utility path that is loaded reflectively and never
 * consults the platform cutout API. Detection and size come from HwNotchSizeUtil, and layout works
 * by wrapping the window's current params in LayoutParamsEx, then adding or clearing
 * FLAG_HUAWEI_NOTCH on that wrapper. Every failure is swallowed, leaving false, no change or a 0 x
 * 0 size.
 */
package app.notch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.aa.sdk.core.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class HuaweiNotchImpl extends BaseNotchImpl {
    private static final int FLAG_HUAWEI_NOTCH = 0x00010000;

    /**
     * A missing window or any failure to load or invoke the utility class gives false.
     */
    @Override
    public boolean isNotchScreen2() {
        Window window = getWindow();
        if(window == null) {
            return false;
        }
        Context context = window.getContext();

        boolean ret = false;
        try {
            Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            get.setAccessible(true);
            ret = (boolean) get.invoke(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Has the same dispatch as the base class, but it calls this class's own private static
     * helpers; static methods do not override, so the base layout code is never reached from here.
     */
    @SuppressLint("PrivateApi")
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

    /**
     * The wrapper is built around the params object that getAttributes returns, and addHwFlags is
     * applied through that wrapper.
     */
    private static void setFullScreenLayout(Window window) {
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        try {
            Class<?> layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            @SuppressLint("PrivateApi")
            Constructor layoutParamsExCon = layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObject = layoutParamsExCon.newInstance(layoutParams);

            Method addHwFlagsMethod = layoutParamsExObject.getClass().getMethod("addHwFlags", int.class);
            addHwFlagsMethod.invoke(layoutParamsExObject, FLAG_HUAWEI_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setFullScreenLayout, calling clearHwFlags with the same flag on a fresh wrapper.
     */
    private static void setNotFullScreenLayout(Window window) {
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        try {
            Class<?> layoutParamsExClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor layoutParamsExCon = layoutParamsExClass.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObject = layoutParamsExCon.newInstance(layoutParams);

            Method clearHwFlagsMethod = layoutParamsExObject.getClass().getMethod("clearHwFlags", int.class);
            clearHwFlagsMethod.invoke(layoutParamsExObject, FLAG_HUAWEI_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the utility through the window's class loader when a window exists, and through
     * Class.forName otherwise. On any exception the array keeps {0, 0}, so the result is 0 x 0,
     * and only a fixed message is logged, without the exception.
     */
    @Override
    public NotchSize getNotchSize() {
        NotchSize result = new NotchSize();

        /*
         * ret[0]：刘海的宽度
         * ret[1]：刘海的高度
         * */
        int[] ret = new int[]{0, 0};
        Class<?> notchSizeUtilClass;

        try {
            Window window = getWindow();
            if(window != null) {
                Context context = window.getContext();
                notchSizeUtilClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            } else {
                notchSizeUtilClass = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            }
            Method get = notchSizeUtilClass.getMethod("getNotchSize");
            ret = (int[]) get.invoke(notchSizeUtilClass);
        } catch (Exception e) {
            Logger.e("test", "getNotchSize Exception");
        }

        result.setWidth(ret[0]);
        result.setHeight(ret[1]);

        return result;
    }
}
