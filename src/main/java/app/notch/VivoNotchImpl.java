/*
 * Replaces only detection and inherits sizing and layout from BaseNotchImpl. It loads a vendor
 * feature class through the window's class loader and asks whether feature FEATURE_VIVO_NOTCH is
 * supported. A missing window or any reflective failure logs the error and returns false.
 */
package app.notch;

import android.view.Window;

import com.aa.sdk.core.Logger;

import java.lang.reflect.Method;

public class VivoNotchImpl extends BaseNotchImpl {

    private static final int FEATURE_VIVO_NOTCH = 0x00000020;
    private static final int FLAG_VIVO_EXTRA = 0x00000008;

    private final String tag = "NotchImplByVivo";

    @Override
    public boolean isNotchScreen2() {
        boolean ret = false;
        try {
            Window window = getWindow();
            if(window == null) {
                return false;
            }
            Class<?> ftFeature = window.getContext().getClassLoader().loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, FEATURE_VIVO_NOTCH);
            Logger.e(tag, "isNotchScreen(),ret=" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(tag, "isNotchScreen(),errMsg=", e);
        }
        return ret;
    }
}
