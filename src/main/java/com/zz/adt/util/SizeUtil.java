/*
 * Reads screen size and density from the display metrics, and converts dip to pixels.
 */
package com.zz.adt.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class SizeUtil {

    /**
     * 获取屏幕尺寸，返回屏幕的密度和分辨率
     *
     * @param context 上下文
     * @return 返回当前设备的屏幕密度和分辨率
     */
    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Size size = new Size(width, height);
        size.setDensity(density);
        return size;
    }

    public static int dip2px(Context context, float dip) {
        int px = 0;
        // A zero input returns 0 without touching the context. Otherwise the result is
        // dip*density+0.5 truncated; for example, 10 at density 1.5 gives 15.5 and then 15.
        if (0 != dip) {
            final float scale = context.getResources().getDisplayMetrics().density;
            px = (int) (dip * scale + 0.5f);
        }
        return px;
    }
}
