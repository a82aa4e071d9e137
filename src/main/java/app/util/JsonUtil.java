/*
 * Lazily creates one Gson on first use and hands the same instance to every caller, using
 * double-checked locking.
 */
package app.util;

import com.google.gson.Gson;

/**
 * Holds the one Gson the app shares.
 */
public class JsonUtil {

    private static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (JsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
