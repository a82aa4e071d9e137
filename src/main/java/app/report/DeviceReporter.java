/*
 * Sends one event report to the remote API on whichever thread runs it, tagged with a device id.
 * run returns at once when no user info is stored, and otherwise resolves the device id: the
 * telephony IMEI if DeviceUtils accepts it, else the settings id with a leading underscore. The id
 * is cached in a static field shared by all instances, and any exception is printed instead of
 * rethrown.
 */
package app.report;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.api.RemoteApi;
import app.flags.ActionType;

import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;
import com.kk.util.old.DeviceUtils;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceReporter implements Serializable, Runnable {

    private static final long serialVersionUID = 1L;

    String eventName;

    ActionType eventType;

    final String extra;

    /**
     * Stores the event data unchanged; nothing is sent until run is called.
     */
    public DeviceReporter(String eventName,
            ActionType eventType, String extra) {
        this.eventName = eventName;
        this.eventType = eventType;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
        try {
            if (PreferenceStore.getUserInfo() == null) {
                return;
            }
            // Only a run that finds no cached id does the lookup; later runs reuse the stored
            // value.
            if (deviceId == null) {
                if (System.currentTimeMillis() < 0)
                    System.out.println(System.currentTimeMillis());
                String imei = null;

                // getDeviceId can throw, for example a SecurityException without phone-state
                // permission; catching it lets the fallback below still run.
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) SupperApplication
                            .getInstance().getSystemService(
                                    Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        imei = telephonyManager.getDeviceId();
                    }
                } catch (Throwable e) {
                    if (System.currentTimeMillis() < 0)
                        System.out.println(System.currentTimeMillis());
                    e.printStackTrace();
                }

                // fall back to the id kept by the settings when no usable IMEI is available
                if (DeviceUtils.isValidImei(imei)) {
                    deviceId = imei;
                } else {
                    // The leading underscore marks an id taken from the settings instead of from
                    // the phone.
                    deviceId = "_" + SettingService.getAppDeviceId();
                }
            }
            // The count is fixed at 1, and the event type is sent both as the enum and as its
            // name.
            new RemoteApi().uploadDgMessage(deviceId, eventName, eventType, 1,
                    eventType.name(), extra);
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0)
                System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }
    }

    /**
     * volatile, so an id written by one thread is seen by runs on other threads.
     */
    private static volatile String deviceId;

    static ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void logEvent(String eventName, ActionType eventType,
            String extra) {
        if (System.currentTimeMillis() < 0)
            System.out.println(System.currentTimeMillis());
    }
}
