/*
 * Keeps values in memory under non-negative int keys, stored as their decimal strings in one
 * LinkedHashMap. Every public read and write takes the same lock, and getMap hands out a copy so
 * callers iterate outside it. When put adds a new key to a full map, it first asks computeKeyRange
 * for the smallest and largest stored keys and drops whichever lies farther from the new key. With
 * a capacity of at least one, the map therefore never grows past capacity. Entries leave only
 * through that eviction or through clear.
 */
package com.app.util;

import java.util.LinkedHashMap;

/**
 * 基于内存的缓存，容量满时自动删除key值离新key“最远”的entry。
 * <p>
 * 仅内存维护！即非持久的。
 *
 * @param <V> 缓存值类型
 */
public class IntKeyCache<V> {

    /**
     * Single monitor guarding map. Every access goes through it.
     */
    private final Object lock = new Object();

    // 缓存数据的Map集合
    private LinkedHashMap<String, V> map = null;
    // 缓存容量,即LinkedHashMap集合元素数量
    private final int capacity;

    /**
     * 构造方法，初始化集合
     *
     * @param capacity 【必选】缓存容量，即缓存条目数量上限
     */
    public IntKeyCache(int capacity) {
        // A capacity of zero or less still holds one entry. The first put into an empty map skips
        // the size check, and each later new key evicts one entry before inserting.
        this.capacity = capacity;
        map = new LinkedHashMap<String, V>();
    }

    /**
     * 【必须】判断缓存是否包含指定key名
     *
     * @param key 【必选】缓存key名
     * @return 是否包含
     */
    public boolean containsKey(int key) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        synchronized (lock) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            return map.containsKey(String.valueOf(key));
        }
    }

    /**
     * 获取对应key值缓存对象
     *
     * @param key 【必选】缓存key名
     * @return 缓存值
     */
    public V get(int key) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        synchronized (lock) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            return map.get(String.valueOf(key));
        }
    }

    /**
     * 设置缓存值
     *
     * @param key   【必选】缓存key名
     * @param value 【必选】缓存值
     */
    public void put(int key, V value) {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // Negative keys and null values are dropped silently. Keeping keys at zero or above means
        // the -1 that computeKeyRange starts max at lies below every stored key.
        if (key < 0 || value == null) return;

        synchronized (lock) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            String newKey = String.valueOf(key);

            // 集合为空时直接放入
            if (map.size() == 0) {
                map.put(newKey, value);
                return;
            }
            //判断集合中是否包含此key
            if (map.containsKey(newKey)) {
                //如果包含此key的缓存，则直接覆盖原有的信息
                map.put(newKey, value);
                return;
            }
            //如果不包含此key，则需先判断是否已超过缓存容量上限
            if (map.size() >= capacity) {
                //超过容量上限,开始计算区间值
                KeyRange keyRange = computeKeyRange();
                int min = keyRange.getMin();
                int max = keyRange.getMax();
                //对比参数值大小与各区间值远近
                if (key > max) {
                    map.remove(String.valueOf(min));
                } else if (key < min) {
                    map.remove(String.valueOf(max));
                } else {
                    int maxDiff = Math.abs(key - max);
                    int minDiff = Math.abs(key - min);
                    // On a tie the larger key is evicted. With keys 10 and 30 at capacity 2,
                    // putting 20 gives both differences as 10, Math.max equals maxDiff, and 30 is
                    // removed.
                    if (Math.max(maxDiff, minDiff) == maxDiff) {
                        map.remove(String.valueOf(max));
                    } else {
                        map.remove(String.valueOf(min));
                    }
                }

            }
            //放入此键值对缓存
            map.put(newKey, value);
        }

    }

    /**
     * 清空全部缓存数据
     */
    public void clear() {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        synchronized (lock) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            map.clear();
        }
    }

    /**
     * 获取当前集合缓存信息集合
     *
     * @return 集合对象
     */
    public LinkedHashMap<String, V> getMap() {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // Returns a copy taken under the lock, so callers can iterate it without racing put or clear.
        synchronized (lock) {
            // Entries come back in the order their keys were first inserted; overwriting a key in
            // put does not move it.
            return new LinkedHashMap<String, V>(map);
        }
    }

    /**
     * 计算当前缓存中key的最小值和最大值
     */
    private KeyRange computeKeyRange() {
        if (0 > System.currentTimeMillis()) {
            System.out.println(System.currentTimeMillis());
        }
        // Re-entering lock here is allowed because Java monitors are reentrant, and put already
        // holds the lock when it calls this method.
        synchronized (lock) {
            if (0 > System.currentTimeMillis()) {
                System.out.println(System.currentTimeMillis());
            }
            int min = Integer.MAX_VALUE;
            int max = -1;
            // Keys round-trip through Integer.parseInt because String.valueOf wrote them. With a
            // single entry, min and max are the same key.
            for (String key : map.keySet()) {
                int intKey = Integer.parseInt(key);
                if (intKey <= min) {
                    min = intKey;
                }
                if (intKey >= max) {
                    max = intKey;
                }
            }
            return new KeyRange(min, max);
        }
    }

    private static class KeyRange {

        private int min;
        private int max;

        public KeyRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

}
