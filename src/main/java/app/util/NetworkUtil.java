/*
 * Answers connectivity questions from the active network's NetworkInfo, which getActiveInfo
 * fetches on each call; every check first requires a connected network, so a missing context,
 * service or network reads as offline.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network state queries.
 */
public class NetworkUtil {

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only a connected active network counts; a network that is still connecting reads false.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the connection is mobile data.
     */
    public static boolean isGPRS(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile", "none" or the type name of another connection.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Connections that are neither wifi nor mobile return their type name in lower case.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return StringUtils.toLowerCase(info.getTypeName());
        }
        // Mobile subtype codes are grouped into the generation strings returned; a code not
        // listed, such as 0, falls through to "mobile".
        switch (info.getSubtype()) {
            case 1: case 2: case 4: case 7: case 11: case 16:
                return "2g";
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: case 17:
                return "3g";
            case 13: case 18:
                return "4g";
            case 20:
                return "5g";
            default:
                return "mobile";
        }
    }

    public static String getLocalMacAddressFromWifi(Context context) {
        // A null context or any failure of the wifi service returns null rather than throwing.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
