/*
 * Replaces all three base operations with one vendor's mechanisms. Detection reads an integer
 * system property reflectively, and size comes from framework dimension resources named
 * notch_height and notch_width. Layout calls Window.addExtraFlags or clearExtraFlags reflectively
 * with FLAG_MIUI_NOTCH. Failures are printed and ignored.
 */
package app.notch;

import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

public class MiuiNotchImpl extends BaseNotchImpl {
    private static final int FLAG_MIUI_NOTCH = 0x00000300;

    /**
     * Only the property value 1 means a cutout; the default of 0 and any reflection failure both
     * give false.
     */
    @Override
    public boolean isNotchScreen2() {
        Window window = getWindow();
        if(window == null) {
            return false;
        }
        int isNotchScreen = 0;
        try {
            Class<?> cls = window.getContext().getClassLoader().loadClass("android.os.SystemProperties");
            Method method = cls.getMethod("getInt", String.class, int.class);
            isNotchScreen = (Integer) method.invoke(cls, "ro.miui.notch", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotchScreen == 1;
    }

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
     * getIdentifier returns 0 when a resource is missing, so each dimension is looked up on its
     * own and left at 0 if absent. For example, when only notch_height exists, the result is
     * height in pixels and width 0.
     */
    @Override
    public NotchSize getNotchSize() {
        Window window = getWindow();
        NotchSize result = new NotchSize();

        if(window == null) {
            return result;
        }

        Context context = window.getContext();
        if(context == null) {
            return result;
        }

        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            result.setHeight(context.getResources().getDimensionPixelSize(resourceId));
        }

        resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            result.setWidth(context.getResources().getDimensionPixelSize(resourceId));
        }

        return result;
    }

    /**
     * getMethod finds only public members, so if addExtraFlags is not public on this device the
     * call fails here and nothing changes.
     */
    private static void setFullScreenLayout(Window window) {
        if(window == null) {
            return;
        }

        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.setAccessible(true);
            method.invoke(window, FLAG_MIUI_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setNotFullScreenLayout(Window window) {
        if(window == null) {
            return;
        }

        try {
            Method method = Window.class.getMethod("clearExtraFlags", int.class);
            method.setAccessible(true);
            method.invoke(window, FLAG_MIUI_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
