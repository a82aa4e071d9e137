/*
 * Returns the list of reading fonts, checking a JSON cache file in the cache directory before
 * asking the server. A cache that parses to a non-empty list and was modified within four hours is
 * returned at once; otherwise getFonts2 is called. A non-empty server list overwrites the cache
 * and is returned. If the fetch fails or comes back empty, any non-empty stale cache is used;
 * otherwise the server's null or empty result is returned.
 */
package com.app.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.AppInfoItem;
import com.app.util.PathUtil;

import app.api.RemoteApi;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

import java.io.File;
import java.util.List;

/**
 * 加载字体风格列表
 */
public class LoadFontStyleListTask extends BaseRoboAsyncTask {


    @Inject
    RemoteApi service;

    public LoadFontStyleListTask(Context context) {
        super(context);
    }


    @Override
    protected List<AppInfoItem> run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        String filePath = getFontListPath();
        File file = new File(filePath);
        List<AppInfoItem> cache = null;
        // A missing or zero-length file skips parsing. Unreadable or malformed JSON is swallowed
        // and leaves cache null.
        if (file.exists() && file.length() > 0) {
            try {
                String fileStr = FileUtil.getTextByFilePath(filePath);
                if (StringUtils.isNotEmptyV2(fileStr)) {
                    cache = JsonUtil.getGson().fromJson(fileStr, new TypeToken<List<AppInfoItem>>() {
                    }.getType());
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            }
        }

        // 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours. Because of Math.abs, a file
        // time up to four hours in the future also counts as fresh.
        if (null != cache && cache.size() > 0 && Math.abs(System.currentTimeMillis() - file.lastModified()) <= 4 * 60 * 60 * 1000) {
            return cache;
        }

        List<AppInfoItem> result = null;
        try {
            result = service.getFonts2();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }
        // A stale cache beats nothing. For example, a six-hour-old cache of 3 fonts is returned
        // when the fetch throws or gives an empty list.
        if ((result == null || result.size() == 0) && null != cache && cache.size() > 0) {
            return cache;
        }
        if (null != result && result.size() > 0) {
            // A failed save is ignored, and the fresh list is still returned.
            try {
                FileUtil.saveTextToFilePath(filePath, JsonUtil.getGson().toJson(result));
            } catch (Exception e) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            }
        }
        return result;
    }

    private static String getFontListPath() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return PathUtil.getCacheDir() + "read_font_list.data";
    }
}
