/*
 * Keeps per-user, per-book end times as millisecond strings in a static map shared by all
 * instances and mirrored to a JSON file in the cache directory. fetchAndCache fills the map from
 * the file while it is empty, asks BookApi for the current value and rewrites the whole file.
 * isFreeNow and getExpireTime only read the map, so they return false or 0 until a fetch or a file
 * load has filled it. Keys join the user id and book id with an underscore.
 */
package com.app.task;

import app.api.BookApi;
import com.google.gson.reflect.TypeToken;
import com.zalratec.model.User;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a book's free-reading end time for the current user and caches it
 * in memory and in a file.
 */
public class BookPreparer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String bookId;

    public BookPreparer(String bookId) {
        super();
        this.bookId = bookId;
    }

    public String fetchAndCache() throws Exception {
        String result = null;
        try {
            // A book already free for this user skips the network call and returns null. Because
            // isFreeNow returns false on an empty map, the first call in a process always goes on.
            boolean free = BookPreparer.isFreeNow(bookId);
            if (free) {
                return result;
            }
            User user = PreferenceStore.getUserInfo();
            if (user == null) {
                return result;
            }
            final String userId = user.getUserID();
            if (StringUtils.isEmptyV2(userId)) {
                return result;
            }
            String filePath = getFilePath();
            // The file is read only while the map is empty, so entries fetched earlier in the
            // process are not overwritten by older file contents.
            if (freeTimeMap.size() == 0) {
                Map<String, String> map = loadFromFile();
                if (map.size() > 0) {
                    synchronized (freeTimeMap) {
                        freeTimeMap.putAll(map);
                    }
                }
            }
            result = new BookApi().getNullString(bookId);
            // An empty or null answer leaves both map and file unchanged. A non-empty one replaces
            // this user's entry, and the full map is serialized, so the file holds entries for
            // every user seen.
            if (StringUtils.isNotEmptyV2(result)) {
                synchronized (freeTimeMap) {
                    String key = BookPreparer.buildKey(userId, bookId);
                    freeTimeMap.put(key, result);
                }
                String json = JsonUtil.getGson().toJson(freeTimeMap);
                FileUtil.saveTextToFilePath(filePath, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isFreeNow(String bookId) {
        if (freeTimeMap.size() == 0) {
            return false;
        }
        if (StringUtils.isEmptyV2(bookId)) {
            return false;
        }
        User user = PreferenceStore.getUserInfo();
        if (user == null) {
            return false;
        }
        final String userId = user.getUserID();
        if (StringUtils.isEmptyV2(userId)) {
            return false;
        }
        String k = buildKey(userId, bookId);
        if (!freeTimeMap.containsKey(k)) {
            return false;
        }
        String str = freeTimeMap.get(k);
        if (StringUtils.isEmptyV2(str)) {
            return false;
        }
        long now = System.currentTimeMillis();
        try {
            long endTime = Long.parseLong(str);
            // The end time is inclusive: with now at 1000 and a stored end of 1000, the book still
            // counts as free. A stored value that is not a number gives false.
            final boolean f = now <= endTime;
            return f;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Unlike isFreeNow, this does not compare with the clock, so an end time already passed is
     * still returned. 0 means no user, no entry or an unparseable value.
     */
    public static long getExpireTime(String bookId) {
        User user = PreferenceStore.getUserInfo();
        if (user == null) {
            return 0;
        }

        final String userId = user.getUserID();
        if (StringUtils.isEmptyV2(userId)) {
            return 0;
        }
        String k = buildKey(userId, bookId);
        String str = freeTimeMap.get(k);
        if (StringUtils.isEmptyV2(str)) {
            return 0;
        }
        long endTime = 0;
        try {
            endTime = Long.parseLong(str);
            return endTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return endTime;
    }

    private static String buildKey(String userId, String bookId) {
        return new StringBuilder().append(userId).append("_").append(bookId)
                .toString();
    }

    private static final Map<String, String> freeTimeMap = new HashMap<String, String>();

    private static String getFilePath() {
        return new StringBuilder().append(PathUtil.getCacheDir())
                .append("bk_free_time.data").toString();
    }

    private static Map<String, String> loadFromFile() {
        String file = getFilePath();
        Map<String, String> map = null;
        try {
            String str = FileUtil.getTextByFilePath(file);
            if (StringUtils.isNotEmptyV2(str)) {
                TypeToken<Map<String, String>> token = new TypeToken<Map<String, String>>() {
                };
                map = JsonUtil.getGson().fromJson(str, token.getType());
            }
        } catch (Exception e) {
        }
        if (map == null) {
            map = new HashMap<String, String>();
        }
        return map;
    }

}
