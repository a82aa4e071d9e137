/*
 * Fetches dialog activities for the stored user and channel from RemoteApi and returns at most one
 * that has not been shown before. The chosen item's id is recorded in a JSON map file in the app
 * directory so it is not returned again. loadShownMap reads that file into a map, and saveShownMap
 * merges extra ids into a map and writes it back. loadShelf loads the map once and saves it only
 * when a new item was picked.
 */
package com.kk.task.hotfg;

import android.content.Context;

import app.api.ImageUrlUtil;
import app.api.RemoteApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ConfirmDialogInfo;
import com.zalratec.model.User;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

public class LoadBookShelfHuoDongTask extends BaseRoboAsyncTask {

    @Inject RemoteApi eventService;

    public LoadBookShelfHuoDongTask(Context context) {
        super(context);
    }

    @Override
    public Object run() throws Exception {
        return loadShelf();
    }

    @Override
    protected boolean isOpened(){
        return false;
    }

    public List<ConfirmDialogInfo> loadShelf() throws Exception {
        User user = PreferenceStore.getUserInfo();
        String userId = "";
        if(user != null){
            userId = user.getUserID();
        }
        // With no stored user id the result is null rather than an empty list, so callers must
        // handle both.
        if (StringUtils.isEmptyV2(userId))
            return   null;
        List<ConfirmDialogInfo> data = eventService.getDialogActivities(userId, ImageUrlUtil.getChannelId(getContext()));

        Map<String ,String> shownMap = loadShownMap();
        boolean hasNew  = false;
        List<ConfirmDialogInfo> tempData = new ArrayList<>();
        if(data != null && data.size() > 0){
            for (ConfirmDialogInfo di : data){
                // Only the first unseen activity is taken: ids already in shownMap are skipped and
                // the loop breaks after the first new one, so for ids A (shown), B and C the
                // result is [B] and C waits for a later run.
                if (shownMap.containsKey(di.getId())){
                    continue;
                }else{
                    hasNew = true;
                    shownMap.put(di.getId(),"-");
                    tempData.add(di);
                    break;
                }
            }
            if (hasNew){
                // Passing null for serverData persists just the entry added above; shownMap is
                // non-null here, so no reload happens.
                saveShownMap(null, shownMap);
            }
        }
        return tempData;
    }


    public static Map<String, String> loadShownMap() {
        String filePath = PathUtil.getAppDir() + "huo_dong_hand.txt";
        Map<String, String> map = null;
        try{
            String content = FileUtil.getTextByFilePath(filePath);
            if (StringUtils.isNotEmptyV2(content)) {
                Gson gson = JsonUtil.getGson();
                Type entType = new TypeToken<Map<String, String>>() {
                }.getType();
                map = gson.fromJson(content, entType);
            }
            if (map != null) {
                return map;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The finally block runs after return map has already captured the parsed map, so this
            // reassignment only matters on the fall-through path, which then returns a new empty
            // map; the method therefore never returns null.
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * 将给定的id加入已显示记录并写入文件
     */
    public static void saveShownMap(List<String> serverData,  Map<String, String> shownMap){
        String filePath = PathUtil.getAppDir() + "huo_dong_hand.txt";
        // A null map is replaced by the file's current contents, so the ids from serverData are
        // merged into what was saved before, and existing keys keep their values.
        if (shownMap == null) {
            shownMap = loadShownMap();
        }
        try{
            if (serverData != null && serverData.size() > 0) {
                for (String imgId : serverData) {
                    if (!shownMap.containsKey(imgId)) {
                        shownMap.put(imgId, "-");
                    }
                }
            }
            final String strContent = JsonUtil.getGson().toJson(shownMap);
            FileUtil.saveTextToFilePath(filePath, strContent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
