/*
 * Collects and checks device identifiers. getUniqueDeviceId builds a ranked list of candidates:
 * android_id joined to a hardware Build string, the Build string alone before Android Q, a Wi-Fi
 * MAC and an IMEI that pass isValidMac and isValidImei, and finally a random UUID. It returns the
 * MD5 of the first candidate that DeviceIdFilter accepts. getDeviceIds gathers similar values into
 * a map keyed by source, which logDeviceIds prints only in debug mode. Each source is read inside
 * its own try, so one failure does not stop the others.
 */
package com.kk.util.old;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.aa.sdk.core.Logger;
import com.kk.base.SupperApplication;
import com.zalratec.model.AppConstants;
import com.app.task.DeviceIdFilter;
import com.app.util.PlatformHelper;
import com.app.util.DeviceInfo;

import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.NetworkUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceUtils {
    public static final String TAG = "DeviceUtils";

    /**
     * Every call here passes false, so the IDs produced are the lowercased MD5 text.
     */
    private static String md5Id(String deviceId, boolean isUpper) {
        deviceId = Md5Util.toMd5(deviceId);
        if (isUpper) {
            return deviceId;
        } else {
            return StringUtils.toLowerCase(deviceId);
        }
    }

    /**
     * 判断mac是否有效
     */
    public static boolean isValidMac(String mac) {
        if (StringUtils.isEmptyV2(mac)) {
            return false;
        }
        //去掉全部空格
        mac = mac.replaceAll("\\s", "");

        if (mac.length() != 17) {
            //实际格式为XX:XX:XX:XX:XX:XX,总长度17
            return false;
        }

        // Accepts two hex digits followed by five groups of a separator and two hex digits.
        if (!mac.matches("^([0-9a-fA-F]{2})(([:|-][0-9a-fA-F]{2}){5})$")) {
            return false;
        }

        // Zeros are removed so that an all-zero MAC such as "00:00:00:00:00:00" leaves an empty
        // string and is rejected.
        String cleanMac = mac.replaceAll(":", "");
        cleanMac = cleanMac.replaceAll("-", "");
        //去掉全部0
        cleanMac = cleanMac.replaceAll("0", "");
        if (StringUtils.isEmptyV2(cleanMac)) {
            return false;
        }

        // This compares the MAC with separators removed but zeros kept.
        if (mac.replaceAll("[:-]", "").equals("123456789012")) {
            return false;
        }
        // Runs on the zero-stripped string, so "11:11:10:11:11:11" becomes all "1" and is
        // rejected.
        if (isSingleCharRepeat(cleanMac)) {
            return false;
        }
        return true;
    }

    /**
     * 判断imei是否有效
     */
    public static boolean isValidImei(String imei) {
        if (StringUtils.isEmptyV2(imei)) {
            return false;
        }
        imei = imei.replaceAll("\\s", "");
        if (StringUtils.isEmptyV2(imei)) {
            return false;
        }

        //长度8-32之间
        if (!imei.matches("[0-9a-fA-F]{8,32}")) {
            return false;
        }

        String cleanImei = imei.replaceAll("0", "");
        if (StringUtils.isEmptyV2(cleanImei)) {
            return false;
        }

        if (isSingleCharRepeat(cleanImei)) {
            return false;
        }

        // The test runs on the zero-stripped value, so "1234567890123" becomes "123456789123" and
        // is rejected.
        if (cleanImei.startsWith("123456789")) {
            return false;
        }

        return true;
    }

    /**
     * 拼接硬件信息
     */
    private static String buildDeviceInfo() {
        // Build fields are joined with no separators, and the long Build.TIME is appended as
        // decimal text, so the string changes whenever any of these values changes.
        String s = Build.DEVICE + Build.DISPLAY + Build.SERIAL + Build.BOARD + Build.ID + Build.MODEL + Build.TIME
                + Build.BRAND + Build.TYPE + Build.TAGS + Build.PRODUCT + Build.CPU_ABI + Build.CPU_ABI2 + Build.MANUFACTURER + Build.HARDWARE +
                Build.USER +
                Build.FINGERPRINT;
        return s;
    }

    /**
     * LinkedHashMap keeps the order of the sources. Entries from DeviceInfo.getInfo are added last
     * and replace any earlier key with the same name. Unlike getUniqueDeviceId, the MAC here is
     * not run through isValidMac.
     */
    public static Map<String, String> getDeviceIds() {
        Map<String, String> idMap = new LinkedHashMap<>();

        //(1)基于硬件
        try {
            String fromHardware = md5Id(buildDeviceInfo(), false);
            idMap.put("device_id_from_hardware", fromHardware);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //(2)android_id
        try {
            Context context = SupperApplication.getInstance();
            if (context != null) {
                String fromAndroid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (StringUtils.isNotEmptyV2(fromAndroid)) {
                    idMap.put("device_id_from_android", fromAndroid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //(3)mac
        try {
            String mac = DeviceInfo.getLocalMac();
            if (StringUtils.isNotEmptyV2(mac)) {
                idMap.put("mac", mac);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //(4)其它设备信息
        try {
            Map<String, String> map = DeviceInfo.getInfo();
            if (map != null && map.size() > 0) {
                idMap.putAll(map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return idMap;
    }

    public static void logDeviceIds() {
        if (AppConstants.isDebugModel()) {
            Map<String, String> idMap = getDeviceIds();
            Logger.e(TAG, "idMap=" + JsonUtil.getGson().toJson(idMap));
        }
    }

    /**
     * 单字符重复，如imei号：999999999999999或0000000000000
     */
    private static boolean isSingleCharRepeat(String value) {
        // An empty value counts as a repeat, so the validators reject it. Case is ignored, so
        // "aAaA" is also a repeat, because the result is true only when every character equals the
        // first.
        if (StringUtils.isEmptyV2(value)) {
            return true;
        }
        char[] vs = value.toLowerCase().toCharArray();
        char vc = vs[0];
        int count = 0;
        for (int i = 0; i < vs.length; i++) {
            if (vc == vs[i]) {
                count++;
            }
        }
        if (count == vs.length) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 生成设备唯一ID
     */
    public static String getUniqueDeviceId() {
        // Context can be null; android_id and the IMEI are then skipped, while the MAC lookup
        // still runs with null inside its try.
        Context context = SupperApplication.getInstance();
        List<String> ids = new ArrayList<String>();
        String s1 = null;
        {
            try {
                s1 = buildDeviceInfo();
                Logger.d(TAG, "getGlobalUniqueDeviceId(),s1=" + s1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        {
            //对android_id拼接硬件信息
            if (context != null) {
                try {
                    String s2 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    Logger.d(TAG, "getGlobalUniqueDeviceId(),s2=" + s2);
                    if (StringUtils.isNotEmptyV2(s2)) {
                        if (StringUtils.isNotEmptyV2(s1)) {
                            // The candidate is android_id followed by the hardware string, or
                            // android_id alone when the hardware string is empty.
                            s2 = s2 + s1;
                            Logger.d(TAG, "getGlobalUniqueDeviceId(),s3=" + s2);
                        }
                        ids.add(s2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        {
            // The bare hardware string is used only when PlatformHelper.isQOrLater is false.
            if (StringUtils.isNotEmptyV2(s1) && !PlatformHelper.isQOrLater()) {
                ids.add(s1);
            }
        }

        {
            try {
                String mac = NetworkUtil.getLocalMacAddressFromWifi(context);
                if (DeviceUtils.isValidMac(mac)) {
                    ids.add(mac);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (context != null) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String imei;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From Android M on, the IMEI is read only when READ_PHONE_STATE is
                        // granted; otherwise nothing is added.
                        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            imei = tm.getDeviceId();
                            //获得IMEI
                            if (DeviceUtils.isValidImei(imei)) {
                                ids.add(imei);
                            }
                        }
                    } else {
                        imei = tm.getDeviceId();
                        //获得IMEI
                        if (DeviceUtils.isValidImei(imei)) {
                            ids.add(imei);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        //其它都取不出来时
        ids.add(UUID.randomUUID().toString());

        String result = null;
        // Candidates are tried in the order added, so that order sets their priority. Each is
        // trimmed and uppercased, then hashed, and the first hash DeviceIdFilter accepts wins.
        for (String id : ids) {
            //trim，避免空格
            id = md5Id(StringUtils.toUpperCase(id.trim()), false);
            boolean isError = DeviceIdFilter.isErrorDeviceId(id);
            if (!isError) {
                result = id;
                break;
            }
        }

        // Null only when DeviceIdFilter rejects every candidate, including the UUID hash.
        return result;
    }
}
