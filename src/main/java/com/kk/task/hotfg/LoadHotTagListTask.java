/*
 * Loads the user's menu-icon list, preferring a per-user JSON cache file while it is younger than
 * a configured age. Otherwise it fetches from BookApi.getMenuIcons and rewrites the cache. If the
 * server returns nothing, any cached list, even an expired one, is used instead, and the task
 * fails only when neither exists.
 */
package com.kk.task.hotfg;

import android.content.Context;

import app.api.BookApi;

import com.aa.sdk.core.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.LandLink;
import com.zalratec.model.User;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

public class LoadHotTagListTask extends BaseRoboAsyncTask {

    @Inject BookApi serverApi;
    public LoadHotTagListTask(Context context) {
        super(context);
    }

    @Override
    protected boolean isOpened(){
        return false;
    }

    @Override
    public Object run() throws Exception {
        return loadTags();
    }

    public List<LandLink> loadTags() throws Exception {
        User user = PreferenceStore.getUserInfo();
        String userId = "";
        if(user != null){
            userId = user.getUserID();
        }
        // With no stored user id the task returns null without touching the cache or the server.
        if (StringUtils.isEmptyV2(userId))
            return   null;

        List<LandLink> result = null;
        File dataFile = new File(cacheFilePath(userId));
        if (dataFile.exists() && dataFile.length() > 0) {
            try {
                String fileText = FileUtil.getTextByFilePath(dataFile.getAbsolutePath());
                if (StringUtils.isNotEmptyV2(fileText)) {
                    Gson gson = JsonUtil.getGson();
                    Type type = new TypeToken<List<LandLink>>() {
                    }.getType();
                    result = gson.fromJson(fileText, type);
                }
                long cacheTime = PreferenceStore.getUmengConfig().getA11();
                Logger.e(tag, "cacheTime = " + cacheTime);
                // cacheTime is compared with the file's age in milliseconds: with 3600000 and a
                // file modified ten minutes ago, the cached list is returned, even if the text was
                // empty and result is still null.
                if (cacheTime > System.currentTimeMillis() - dataFile.lastModified()) {
                    Logger.e(tag, "data for cache");
                    return result;
                }
            } catch (Exception e) {
            }
        }

        List<LandLink> data = serverApi.getMenuIcons(userId);
        if (data == null ||data.size() == 0){//服务器无数据时使用本地缓存
            if (result == null || result.size() <= 0) {
                throw new Exception("获取数据失败");
            }
            Logger.e(tag, "data for cache");
            return result;
        }

        Logger.e(tag, "data for server");
        try {
            Gson gson = JsonUtil.getGson();
            String dataText = gson.toJson(data);
            FileUtil.saveTextToFilePath(cacheFilePath(userId), dataText);

        }catch (Exception e){
        }
        return data;
    }

    /**
     * The user id is part of the file name, so each user has a separate cache.
     */
    private static String cacheFilePath(String userId){
        return PathUtil.getCacheDir() +  userId + "_tag_info_lst.data";
    }
}
