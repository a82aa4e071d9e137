/*
 * Replaces detection and sizing for one vendor, and inherits layout from BaseNotchImpl. Detection
 * asks PackageManager for a vendor system feature. Size is parsed from a system property whose
 * format the comment below describes, and an empty property gives 0 x 0.
 */
package app.notch;

import android.annotation.SuppressLint;
import android.view.Window;

import com.aa.sdk.core.Logger;

import java.lang.reflect.Method;

import app.util.StringUtils;

public class OppoNotchImpl extends BaseNotchImpl {

    @Override
    public boolean isNotchScreen2() {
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

    @Override
    public NotchSize getNotchSize() {
        NotchSize result = new NotchSize();

        // Worked example: "[10,0:310,80]" becomes "10,0:310,80" once the brackets are stripped,
        // then splits into "10,0" and "310,80", giving width 310 - 10 = 300 and height 80 - 0 =
        // 80.
        String ret = getSystemProperty("ro.oppo.screen.heteromorphism");

        // 规则：ro.oppo.screen.heteromorphism=LX,TY:RX,BY
        // 含义：
        // [ LX,TY
        // ------------
        // | |
        // | |
        // | |
        // | |
        // ------------
        // RX,BY ]

        if (StringUtils.isEmptyV2(ret)) {
            return result;
        }
        ret = ret.replace("[", "");
        ret = ret.replace("]", "");

        String[] splitRet = ret.split(":");
        String leftTopStr = splitRet[0];
        String rightBottomStr = splitRet[1];

        if (StringUtils.isEmptyV2(leftTopStr) || StringUtils.isEmptyV2(rightBottomStr)) {
            return result;
        }

        String[] leftTopStrs = leftTopStr.split(",");
        String[] rightBottomStrs = rightBottomStr.split(",");

        int leftTopX = Integer.parseInt(leftTopStrs[0]);
        int leftTopY = Integer.parseInt(leftTopStrs[1]);
        int rightBottomX = Integer.parseInt(rightBottomStrs[0]);
        int rightBottomY = Integer.parseInt(rightBottomStrs[1]);

        result.setHeight(rightBottomY - leftTopY);
        result.setWidth(rightBottomX - leftTopX);

        return result;
    }

    /**
     * 获取属性
     */
    private static String getSystemProperty(String propName) {
        // Calls the static SystemProperties.get through reflection; on any failure it logs and
        // returns the empty string, which the caller treats as no cutout.
        String ret = "";

        try {
            @SuppressLint("PrivateApi")
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            get.setAccessible(true);
            ret = (String) get.invoke(cls.newInstance(), propName);
        } catch (Exception e) {
            Logger.e("error", "get error() ", e);
        }
        return ret;
    }
}
