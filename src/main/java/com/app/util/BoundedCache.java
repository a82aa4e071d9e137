/*
 * Keeps a string-keyed map capped at a fixed number of entries, dropping the oldest inserted key
 * when a new key would go past the cap. Every read, write and clear takes the same private lock,
 * but getMap hands out the live map itself.
 */
package com.app.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

import app.util.StringUtils;

/**
 * 缓存
 * 
 */
public class BoundedCache<V> {
    /**
     * Guards every use of map inside the methods below.
     */
    private final Object lock = new Object();
    private LinkedHashMap<String, V> map = null;
    private final int capacity;

    public BoundedCache(int capacity) {
        this.capacity = capacity;
        this.map = new LinkedHashMap<String, V>();
    }

    public boolean containsKey(String key) {
        synchronized (lock) {
            return map.containsKey(key);
        }
    }

    public V get(String key) {
        synchronized (lock) {
            return map.get(key);
        }
    }

    public void put(String key, V value) {
        // Empty keys and null values are ignored rather than stored.
        if (StringUtils.isEmptyV2(key) || value == null) {
            return;
        }
        synchronized (lock) {
            String mapKey = String.valueOf(key);
            // 如果缓存中没有任何内容，就直接放到缓存
            if (map.size() == 0) {
                // This runs before the capacity check, so even a capacity of zero holds one entry.
                map.put(mapKey, value);
                return;
            }
            // 如果缓存中有key
            if (map.containsKey(mapKey)) {
                // Replacing a value leaves the key's position unchanged, because this
                // LinkedHashMap keeps insertion order.
                map.put(mapKey, value);
                return;
            }
            // 如果超过大小限制
            if (map.size() >= this.capacity) {
                // 删除最上面的一个内容
                Iterator<String> iterator = map.keySet().iterator();
                // The first key in insertion order is the oldest; with capacity 2, putting a, b,
                // then c removes a.
                String appid = iterator.next();
                map.remove(appid);
            }
            map.put(mapKey, value);
        }
    }

    public void clear() {
        synchronized (lock) {
            map.clear();
        }
    }

    public LinkedHashMap<String, V> getMap() {
        return map;
    }
}
