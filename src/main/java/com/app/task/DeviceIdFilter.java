/*
 * Decides whether a device id string is in a fixed list and reports each hit as an analytics
 * event. A static initializer loads the fixed strings into a map once, when the class is
 * initialized. isErrorDeviceId then checks an id against that map and treats an empty id as a hit
 * too. The class keeps no instance state, and all access is static.
 */
package com.app.task;

import com.kk.base.SupperApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.StringUtils;

public class DeviceIdFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Keys are the listed ids, each mapped to "1". The shown code writes the map only in the
     * static initializer, so lookups afterwards only read it.
     */
    private static HashMap<String, String> errorDeviceIdMap = new HashMap<>();

    static {
        // A temporary list used only to fill the map; it is cleared once the map is built.
        List<String> keyList = new ArrayList<>();
        keyList.add("1342b9ddd3ae8c089e467146d00f0d9f");
        keyList.add("ecf6fded71bf88c38edfec893e6b55e3");
        keyList.add("77e0722657eb47532facf6311b004459");
        keyList.add("136f6ea8be2ae5671af2a95ffde8eaa5");
        keyList.add("5d77109e90e55f242e6f1fe1ad5de0f9");
        keyList.add("b200e6bf129766a0687520a9730fadf1");
        keyList.add("d9c220382e9460745a12b7f1c5c6ca35");
        keyList.add("ad2f748d2299b9aa5439b0b831cbfe1a");
        keyList.add("2dfe641a793fc145a0b523aec95723c9");
        keyList.add("3c56e5786fd131b9e19113e4a93cd073");
        keyList.add("edb2cadc892b32388c9d3fa1a053ee93");
        keyList.add("1d6fc10dde05a463b0f01ba6be8fa5b3");
        keyList.add("dd9278123e41509459ddd98773eb1a28");
        keyList.add("8a205378fb9eff352babc44c2418eccf");
        keyList.add("d07f3e3beda75311ecac420c8e7505af");
        keyList.add("d878a615b30df65c6e44516da8c28002");
        keyList.add("a5de63d913d80ecbac93975c471f8234");
        keyList.add("b8ded43c86cdcacbe3664d7a1cefa4cb");
        keyList.add("a84d55347c5402b9dda310743b562c0e");
        keyList.add("dd568edab0f5ed7a1a288715ca33621f");
        keyList.add("4222ad5a7a294f0bf7ae071051718533");
        keyList.add("2be717e384ab1be95effb18180e347f4");
        keyList.add("b9fa0d8848c04310f70f4d5c2a3d3bbd");
        keyList.add("b95e7066f5c44c78f71fcc257791fd04");
        keyList.add("a545c207d511d7652df5c663a3b56281");
        keyList.add("1d2f883fa246a1d6bc5c13275f2db85f");
        errorDeviceIdMap = new HashMap<>();
        for (String key : keyList) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }

            errorDeviceIdMap.put(key, "1");
        }
        keyList.clear();
    }

    public static boolean isErrorDeviceId(String md5DeviceId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }

        // Empty ids return true before the map lookup, so they are never reported as an event.
        if (StringUtils.isEmptyV2(md5DeviceId)) {
            //空 ID 视为异常
            return true;
        }

        // The match is exact and case-sensitive, so an id differing only in letter case is not
        // found.
        boolean containsKey = errorDeviceIdMap.containsKey(md5DeviceId);
        //发现了异常，打上点
        if (containsKey) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // Sends a one-entry map of the id to its stored value, with event id
            // ERROR_DEVICE_ID_MAPS and value 1. Any exception is swallowed, so reporting never
            // changes the returned answer.
            try {
                if (getErrorDeviceIdMap().containsKey(md5DeviceId)) {
                    String value = getErrorDeviceIdMap().get(md5DeviceId);
                    HashMap<String, String> errorDeviceIdMaps = new HashMap<>();
                    errorDeviceIdMaps.put(md5DeviceId, value);
                    MobclickAgent.onEventValue(SupperApplication.getInstance(), "ERROR_DEVICE_ID_MAPS", errorDeviceIdMaps, 1);
                }
            } catch (Exception e2) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
            }
        }
        return containsKey;
    }

    private static HashMap<String, String> getErrorDeviceIdMap() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return errorDeviceIdMap;
    }
}
