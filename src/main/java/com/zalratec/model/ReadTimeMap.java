/*
 * Keeps one process-wide map from page names to TimeStamp values, filled through put and copied
 * out by toJsonObject.
 */
package com.zalratec.model;

import app.event.PageId;

import java.util.HashMap;
import java.util.Map;

public class ReadTimeMap {

    private final Map<String, TimeStamp> map = new HashMap<String, TimeStamp>();

    private static class SingletonHolder {
        private static final ReadTimeMap ins = new ReadTimeMap();
    }

    public static ReadTimeMap getInstance() {
        return SingletonHolder.ins;
    }

    private ReadTimeMap() {
    }

    /**
     * Null arguments are ignored. The key is pid.name(), so a second put for the same page
     * replaces the earlier stamp.
     */
    public void put(PageId pid, TimeStamp timeStamp) {
        if (pid != null && timeStamp != null) {

            map.put(pid.name(), timeStamp);
        }
    }

    public boolean isValid() {

        return map.size() > 0;
    }

    /**
     * Returns a new HashMap holding the same TimeStamp objects. Removing keys from the result
     * leaves the shared map intact, but changing one of the TimeStamp objects changes it in both.
     */
    public Map<String, TimeStamp> toJsonObject() {
        Map<String, TimeStamp> json = new HashMap<String, TimeStamp>();
        if (map.size() > 0) {
            json.putAll(map);
        }
        return json;
    }

}
