/*
 * Works out the app's storage directories once and keeps them in one process-wide instance. The
 * shared storage root is the base when it can be written; otherwise the app's external files
 * directory, or its internal one, becomes both the base and the custom base. The cache prefers the
 * external cache, then the internal one, then a "cache" folder under the base.
 */
package com.kk.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's storage roots, fixed once by {@link #init()}: the base directory (no trailing slash),
 * the cache directory, and the custom base that replaces the shared storage root when that root
 * can't be written (null otherwise).
 */
public final class AppPaths {

    /**
     * Volatile so the instance built under the lock in getInstance is published whole to other
     * threads.
     */
    private static volatile AppPaths instance;

    private final String basePath;
    private final String cacheDir;
    private final String customBasePath;

    private AppPaths(Context context) {
        File sdRoot = Environment.getExternalStorageDirectory();
        boolean sdWritable = sdRoot != null && sdRoot.canWrite();
        File appDir = context == null ? null : context.getExternalFilesDir(null);
        if (appDir == null && context != null) {
            appDir = context.getFilesDir();
        }
        // An unwritable root is still used when no app directory was found; with no context and no
        // root the base is empty and the cache becomes "/cache".
        if (sdWritable || appDir == null) {
            basePath = sdRoot == null ? "" : sdRoot.getAbsolutePath();
            customBasePath = null;
        } else {
            basePath = appDir.getAbsolutePath();
            customBasePath = basePath;
        }
        File cache = context == null ? null : context.getExternalCacheDir();
        if (cache == null && context != null) {
            cache = context.getCacheDir();
        }
        cacheDir = cache != null ? cache.getAbsolutePath() : basePath + "/cache";
    }

    public static void init() {
        // Each call builds a fresh instance, replacing the one earlier readers got.
        instance = new AppPaths(SupperApplication.getInstance());
    }

    public static AppPaths getInstance() {
        if (instance == null) {
            synchronized (AppPaths.class) {
                if (instance == null) {
                    init();
                }
            }
        }
        return instance;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getCustomBasePath() {
        return customBasePath;
    }
}
