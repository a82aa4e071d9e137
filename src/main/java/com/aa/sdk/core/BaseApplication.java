/*
 * Sets up process-wide services when the app starts. onCreate wraps the existing uncaught
 * exception handler so a crash can first be written to a log file. It also registers a
 * connectivity receiver that turns each broadcast into a NetworkStateEvent posted through the
 * static default sender. The crash log starts with the key-value pairs collectDeviceInfo gathers
 * in a shared ordered map, followed by the stack trace.
 */
package com.aa.sdk.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.event.NetworkStateEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base application: holds the process-wide message sender of the event bus, posts work to the UI
 * thread, turns connectivity changes into {@link NetworkStateEvent}s for every receiver, and, when
 * {@link #isRecordErrLog()} says so, writes a crash log before the process dies.
 */
public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    /**
     * Needs no instance, so code without an activity or service can still post events.
     */
    private static final MessageSender defaultSender = new MessageSender() {
        @Override
        public void sendEvent(AppEvent event) {
            EventDispatcher.post(event);
        }
    };

    /**
     * Keeps insertion order, so the log lists the version first and the Build fields after. It is
     * guarded by its own lock, and a later collection overwrites keys of the same name.
     */
    private static final Map<String, String> deviceInfo = new LinkedHashMap<String, String>();

    public static MessageSender getDefaultMessageSender() {
        return defaultSender;
    }

    /** Whether a receiver with this address (a class name) is on the bus. */
    public static boolean containsMessageHandListener(String uri) {
        return EventDispatcher.contains(uri);
    }

    /** Collects the app version and the Build fields, written at the top of a crash log. */
    public static void collectDeviceInfo(Context context) {
        synchronized (deviceInfo) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    deviceInfo.put("versionName", String.valueOf(pi.versionName));
                    deviceInfo.put("versionCode", String.valueOf(pi.versionCode));
                }
            } catch (Exception e) {
                Logger.e(TAG, "collectDeviceInfo", e);
            }
            for (Field field : Build.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    // Array fields are printed element by element rather than as an array identity
                    // string.
                    deviceInfo.put(field.getName(), value instanceof String[]
                            ? java.util.Arrays.toString((String[]) value) : String.valueOf(value));
                } catch (Exception e) {
                    // a field that can't be read is left out
                }
            }
        }
    }

    public void postRunOnUi(UITask task) {
        EventDispatcher.runOnUi(task);
    }

    /** Whether an uncaught exception is written to a log file. */
    protected boolean isRecordErrLog() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured before it is replaced so the platform's own handling still runs after the log
        // is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Checked at crash time, so the subclass's answer at that moment decides. The log
                // is written before delegating because the previous handler may end the process.
                if (isRecordErrLog()) {
                    writeErrLog(e);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        try {
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Stays null when there is no active network or the lookup fails; the event is
                    // posted either way.
                    NetworkInfo info = null;
                    try {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        info = cm == null ? null : cm.getActiveNetworkInfo();
                    } catch (Exception e) {
                        Logger.e(TAG, "network state", e);
                    }
                    defaultSender.sendEvent(new NetworkStateEvent(info));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            // Without the receiver the app still runs, but no network state events are sent.
            Logger.e(TAG, "registerReceiver", e);
        }
    }

    private void writeErrLog(Throwable e) {
        try {
            collectDeviceInfo(this);
            File dir = new File(getFilesDir(), "crash");
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // Locale.US keeps the digits ASCII in the file name. Two crashes in the same second
            // write to the same file, and the second replaces the first.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            try {
                synchronized (deviceInfo) {
                    for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                        out.println(entry.getKey() + "=" + entry.getValue());
                    }
                }
                out.println();
                e.printStackTrace(out);
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            // A failure while writing is only logged, so the crash still reaches the previous
            // handler.
            Logger.e(TAG, "writeErrLog", ex);
        }
    }
}
