/*
 * Loads the home-info BookShelf for one tag through a JSON file cache that lasts four hours. run
 * hands off to loadBookCache, which reads and parses the file at PathUtil.getHomeInfosPath(tagId)
 * and returns it if it is fresh. Otherwise it calls BookApi.getHomeInfos and rewrites the file.
 * The expired copy parsed earlier stays in memory so it can be returned if the network call fails.
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import com.zalratec.model.BookShelf;
import com.app.util.PathUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.api.BookApi;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;

/**
 * 加载缓存
 */
public class BookCacheTask extends BaseRoboAsyncTask {
    @Inject
    BookApi bookApi;

    /**
     * Selects both the cache file path and the request, so each tag has its own cache file.
     */
    private int tagId;

    public BookCacheTask(Context context, int tagId) {
        super(context);
        this.tagId = tagId;
    }

    /**
     * Serves the home-info cache for tagId while it is under 4 hours old. Otherwise it fetches
     * fresh data and falls back to the stale cache only when the fetch fails.
     */
    protected BookShelf loadBookCache() throws Exception {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        String homeInfosPath = PathUtil.getHomeInfosPath(tagId);
        File fileCache = new File(homeInfosPath);

        // Stays null when the file is missing, empty or cannot be parsed. An expired copy is kept
        // here rather than discarded, so it can still serve as the fallback below.
        BookShelf oldBookCache = null;
        //判断缓存的是否过期
        if (fileCache.exists() && fileCache.length() > 0) {
            try {
                String cacheJson = FileUtil.getTextByFilePath(homeInfosPath);
                oldBookCache = JsonUtil.getGson().fromJson(cacheJson, BookShelf.class);
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // A file that cannot be read or parsed is deleted, so it is not tried again on the
                // next call.
                FileUtil2.deleteFile(fileCache);
                oldBookCache = null;
            }

            //判读过期 条件(读去缓存记录时间 +4h < 当前时间)
            long currentTimeMillis = System.currentTimeMillis();
            // 14400000 ms is 4 h. For example, a shelf stamped 3 h ago gives 10800000 ≤ 14400000,
            // so it is returned. At 5 h the difference is 18000000, which is over the limit, so
            // the code goes to the network.
            if (oldBookCache != null && currentTimeMillis - oldBookCache.getCreateTime() <= 14400000L) {
                return oldBookCache;
            }
        }


        //准备重新加载
        Exception exception = null;
        BookShelf newBookCache = null;
        try {
            // A null response makes the next line throw, and the catch below records it like any
            // other failure. So newBookCache is non-null afterwards only if the call returned a
            // shelf.
            newBookCache = bookApi.getHomeInfos(tagId);
            Map<String, List<Book>> bookListMap = newBookCache.getBookListMap();
            // Only a non-empty map is stamped and written. An empty response is still returned to
            // the caller but never replaces the file.
            if (bookListMap != null && bookListMap.size() > 0) {
                newBookCache.setCreateTime(System.currentTimeMillis());
                //重新写入缓存
                FileUtil.saveTextToFilePath(homeInfosPath, JsonUtil.getGson().toJson(newBookCache));
            }
        } catch (Exception e) {
            // If the fetch succeeded but writing the file failed, newBookCache is still set and
            // the fresh shelf is returned. The saved exception matters only when nothing was
            // fetched.
            exception = e;
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }

        /* 加载失败时使用缓存 */
        if (newBookCache == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            if (oldBookCache != null) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                return oldBookCache;
            } else if (exception != null) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                throw exception;
            }
        }
        return newBookCache;
    }

    public int getTagId() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return tagId;
    }

    @Override
    protected Object run() throws Exception {
        return loadBookCache();
    }
}
