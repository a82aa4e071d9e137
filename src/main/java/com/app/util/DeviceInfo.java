/*
 * Reads the phone identifiers (MEID and up to two IMEIs) from the telephony service and keeps
 * them, with their lowercase MD5 hashes, in static maps. load fills both maps once, guarded by a
 * flag and a lock, and getInfo and getMd5Info return copies of those maps. getIMEI skips the cache
 * and reads again. MAC addresses come from the network interfaces: getLocalMac uses the interface
 * behind the first usable address, and getMacs lists every qualifying interface.
 */
package com.app.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.aa.sdk.core.Logger;
import com.kk.base.SupperApplication;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.Md5Util;
import app.util.StringUtils;
import pub.devrel.easypermissions.EasyPermissions;

public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = DeviceInfo.class.getSimpleName();
    /**
     * Raw identifiers under the keys meid, imei and imei2, filled by load.
     */
    private static final Map<String, String> infoMap = new HashMap<String, String>();
    /**
     * The same keys as infoMap, each value replaced by its lowercase MD5.
     */
    private static final Map<String, String> md5Map = new HashMap<String, String>();
    private static final Object lock = new Object();
    /**
     * Set after the first load attempt whether or not it found anything, so load collects at most
     * once.
     */
    private static final AtomicBoolean loaded = new AtomicBoolean(false);

    private DeviceInfo() {
    }

    /**
     * Builds a fresh ordered map on each call; a missing telephony service gives an empty map, and
     * each lookup that throws is printed and skipped.
     */
    private static Map<String, String> collectPhoneIds(Context context) {
        Map<String, String> infoMap = new LinkedHashMap<String, String>();
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == telephonyManager) {
            return infoMap;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method method = TelephonyManager.class
                        .getDeclaredMethod("getMeid");
                method.setAccessible(true);
                String meid = (String) method.invoke(telephonyManager);
                // A null result is still stored, and because it makes the map non-empty the
                // getDeviceId fallback below is skipped.
                infoMap.put("meid", meid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int phoneCount = telephonyManager.getPhoneCount();
                Method imeimethod = TelephonyManager.class.getDeclaredMethod("getImei", int.class);
                imeimethod.setAccessible(true);
                List<BigInteger> imeis = new ArrayList<BigInteger>();
                List<String> imeis_str = new ArrayList<String>();
                for (int i = 0; i < phoneCount; i++) {
                    String imei = (String) imeimethod.invoke(telephonyManager, i);
                    if (StringUtils.isEmptyV2(imei)) {
                        continue;
                    }
                    // Only all-digit IMEIs go into the numeric list, while every non-empty one
                    // goes into the string list in slot order.
                    if (imei.matches("\\d+")) {
                        imeis.add(new BigInteger(imei));
                    }
                    imeis_str.add(imei);
                }
                // When every slot gave a numeric IMEI, they are sorted ascending so imei is the
                // smaller one, whatever its slot: slots 352 and 351 give imei 351 and imei2 352.
                // If any slot was empty or not all digits, the sizes differ and slot order is
                // kept. Only the first two are stored either way.
                if (imeis.size() == phoneCount) {
                    Collections.sort(imeis);

                    for (int i = 0; i < imeis.size(); i++) {
                        if (i == 0) {
                            infoMap.put("imei", imeis.get(i).toString());
                        } else if (i == 1) {
                            infoMap.put("imei2", imeis.get(i).toString());
                        }
                    }

                } else {
                    for (int i = 0; i < imeis_str.size(); i++) {
                        if (i == 0) {
                            infoMap.put("imei", imeis_str.get(i));
                        } else if (i == 1) {
                            infoMap.put("imei2", imeis_str.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fallback when nothing was found; on API 23 and above getDeviceId is called only once
        // READ_PHONE_STATE has been granted.
        if (infoMap.size() == 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                        String imei = telephonyManager.getDeviceId();
                        if (StringUtils.isNotEmptyV2(imei)) {
                            infoMap.put("imei", imei);
                        }
                    }
                } else {
                    String imei = telephonyManager.getDeviceId();
                    if (StringUtils.isNotEmptyV2(imei)) {
                        infoMap.put("imei", imei);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infoMap;
    }

    private static void load() {
        if (loaded.get()) {
            return;
        }
        synchronized (lock) {
            // Second check under the lock, so a thread that waited here does not collect again.
            if (loaded.get()) {
                return;
            }
            try {
                // Uses the application instance as context, not a caller's.
                Map<String, String> map = collectPhoneIds(SupperApplication.getInstance());
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    infoMap.put(key, value);
                    md5Map.put(key, Md5Util.toMd5(value).toLowerCase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even after an exception, so a failed collection is not retried and the maps may
            // stay empty or partly filled.
            loaded.set(true);
        }
    }

    public static Map<String, String> getInfo() {
        // A copy, so callers can change it without touching the cache.
        Map<String, String> map = new HashMap<>();
        if (!loaded.get()) {
            load();
        }
        if (infoMap.size() > 0) {
            map.putAll(infoMap);
        }
        return map;
    }

    /**
     * The first IMEI the telephony service gives for this context, or null.
     */
    public static String getIMEI(Context context) {
        // Runs the full collection on every call.
        return collectPhoneIds(context).get("imei");
    }

    public static Map<String, String> getMd5Info() {
        Map<String, String> map = new HashMap<>();
        // load runs when md5Map is empty, but once loaded is set it returns at once, so an empty
        // result stays empty.
        if (md5Map.size() == 0) {
            load();
        }
        if (md5Map.size() > 0) {
            map.putAll(md5Map);
        }
        return map;
    }

    public static String getLocalMac() {
        String ip = getLocalIp();
        if (StringUtils.isEmptyV2(ip)) {
            return null;
        }
        String value = null;
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            // Maps the chosen address back to its interface to read that interface's hardware
            // address.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
            byte[] mac = networkInterface.getHardwareAddress();
            value = formatMac(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static String formatMac(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        for (int i = 0, len = bytes.length; i < len; ++i) {
            // Masking with 0xff turns a signed byte into 0 to 255, toHexString gives lowercase
            // digits, and single digits are zero-padded, so bytes 0x0a, 0x05, 0xff give 0a:05:ff.
            String str = Integer.toHexString(bytes[i] & 0xff);
            if (str.length() == 1) {
                stringBuilder.append("0").append(str);
            } else {
                stringBuilder.append(str);
            }
            if (i != (len - 1))
                stringBuilder.append(":");
        }
        return stringBuilder.toString();
    }

    private static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                // Skips loopback, virtual and down interfaces.
                if (intf.isLoopback() || intf.isVirtual() || !intf.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first address that is neither loopback nor link-local, IPv4 or
                    // IPv6, in enumeration order.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e(TAG, "err:", ex);
        }
        return null;
    }


    /**
     * Collects dash-separated MACs of interfaces that are up and not loopback, virtual,
     * point-to-point or named with a p2p prefix, in enumeration order.
     */
    private static Map<String, String> getMacs() {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                StringBuilder stringBuilder = new StringBuilder();
                NetworkInterface nif = e.nextElement();
                if (null == nif) {
                    continue;
                }
                if (!nif.isUp()) {
                    continue;
                }
                if (nif.isLoopback()) {
                    continue;
                }
                if (nif.isVirtual()) {
                    continue;
                }
                if (nif.isPointToPoint()) {
                    continue;
                }
                String name = nif.getName();
                if (StringUtils.isNotEmptyV2(name)) {
                    if (name.startsWith("p2p")) {
                        continue;
                    }
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac != null) {
                    for (int i = 0; i < mac.length; i++) {
                        if (i != 0) {
                            stringBuilder.append("-");
                        }
                        //字节转换为整数
                        int temp = mac[i] & 0xff;
                        String str = Integer.toHexString(temp);
                        if (str.length() == 1) {
                            stringBuilder.append("0" + str);
                        } else {
                            stringBuilder.append(str);
                        }
                    }
                    String mac_str = StringUtils.toLowerCase(stringBuilder.toString());
                    String extra = "";
                    if (map.size() >= 1) {
                        // Keys run mac, mac2, mac3: the second interface sees size 1 and gets
                        // suffix 2. Interfaces without a hardware address add no key, so the
                        // numbering has no gaps.
                        extra = String.valueOf(map.size() + 1);
                    }
                    map.put("mac" + extra, mac_str);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

}
