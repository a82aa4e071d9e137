package app.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.aa.sdk.core.Logger;

import app.util.DensityUtil;

/**
 * Vendor checks and the app-wide notch state: {@link #initNotch} picks the vendor's notch probe
 * for the first activity's window and keeps what it finds (also across launches).
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    private static final String PREFS = "notch_prefs";
    private static final String KEY_STATUS = "notch_status";
    /** No notch. */
    public static final int STATUS_NONE = 0;
    /** A notch was found. */
    public static final int STATUS_NOTCH = 1;
    /** Not known yet. */
    public static final int STATUS_UNKNOWN = -1;

    private static NotchScreen notchScreen;
    private static int notchStatus = STATUS_UNKNOWN;

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    public static boolean isMiui() {
        return manufacturer().contains("xiaomi");
    }

    public static boolean isHuawei() {
        String m = manufacturer();
        return m.contains("huawei") || m.contains("honor");
    }

    public static boolean isOppo() {
        return manufacturer().contains("oppo");
    }

    public static boolean isVivo() {
        return manufacturer().contains("vivo");
    }

    /** The devices whose settings can show an app letterboxed (the full-screen hint names them). */
    public static boolean isTargetDevice() {
        return isVivo();
    }

    /**
     * Picks the notch probe for this device and checks the activity's window once it is attached.
     */
    public static void initNotch(Activity activity) {
        if (isHuawei()) {
            notchScreen = new HuaweiNotchImpl();
        } else if (isMiui()) {
            notchScreen = new MiuiNotchImpl();
        } else if (isOppo()) {
            notchScreen = new OppoNotchImpl();
        } else if (isVivo()) {
            notchScreen = new VivoNotchImpl();
        } else {
            notchScreen = new BaseNotchImpl();
        }
        notchScreen.setWindow(activity.getWindow());
        final Context app = activity.getApplicationContext();
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                boolean notch = false;
                try {
                    notch = notchScreen.isNotchScreen2();
                } catch (Exception e) {
                    Logger.e(TAG, "initNotch(),err=" + e);
                }
                notchStatus = notch ? STATUS_NOTCH : STATUS_NONE;
                app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_STATUS, notchStatus).apply();
            }
        });
    }

    public static int getNotchStatus(Context context) {
        if (notchStatus == STATUS_UNKNOWN && context != null) {
            notchStatus = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_STATUS, STATUS_UNKNOWN);
        }
        return notchStatus;
    }

    /** The notch's size, or null when there is none or it can't be measured. */
    public static NotchSize getNotchSize(Context context) {
        if (notchScreen == null || getNotchStatus(context) != STATUS_NOTCH) {
            return null;
        }
        try {
            return notchScreen.getNotchSize();
        } catch (Exception e) {
            Logger.e(TAG, "getNotchSize(),err=" + e);
            return null;
        }
    }

    /**
     * True when the activity is shown letterboxed: the screen is taller than the app's area by
     * more than the navigation bar.
     */
    public static boolean needsFullScreenHint(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics app = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        display.getMetrics(app);
        display.getRealMetrics(real);
        int nav = DensityUtil.hasNavBar(activity) ? DensityUtil.getNavigationBarHeight(activity) : 0;
        return real.heightPixels - app.heightPixels > nav + 1;
    }
}
