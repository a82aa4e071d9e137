/*
 * Fetches two remote message lists for the current user and merges them in date order. It also
 * keeps a static map from message key to status, such as "readed" or "delete". The map is loaded
 * once from a per-version file under the conf directory. ServerMessageStore reads and writes the
 * same file, so each class's markers end up in the other's map. The map's writers reload the file
 * before saving, so that neither side drops the other's entries.
 */
package app.load;

import android.content.Context;

import app.api.RemoteApi;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.ArticleItem;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.util.DateTimeComparator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

public class MessageListTask extends BaseRoboAsyncTask{

    @Inject
    RemoteApi messageDao;

    @Override
    protected Object run() throws Exception {
        return loadMessages();
    }

    public MessageListTask(Context context, boolean localOnly){
        super(context);
        this.localOnly = localOnly;
    }
    protected MessageListTask(Context context){
        super(context);
    }
    private boolean localOnly;

    protected List<ArticleItem> loadMessages() throws Exception{
        // Falls back to the device id and uses the logged-in user's id instead when it is present.
        String deviceId = SettingService.getAppDeviceId();
        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo != null && StringUtils.isNotEmptyV2(userInfo.getUserID())) {
            deviceId = userInfo.getUserID();
        }
        List<ArticleItem> list = null, listU = null;
        // Each fetch catches its own failure, so one failing list still returns the other. If both
        // fail, the result is an empty list, not an exception.
        try {
            list = messageDao.getMessageListC(deviceId);
        }catch (Exception e){e.printStackTrace();}
        try {listU = messageDao.getMessageListU(deviceId);}catch (Exception e){e.printStackTrace();}
        List<ArticleItem> all = new ArrayList<ArticleItem>();
        if(list != null) all.addAll(list);
        if(listU != null) all.addAll(listU);
        if (all.size() != 0)
            Collections.sort(all, new DateTimeComparator());
        return all;
    }
    @Override
    protected boolean isOpened() {
        return false;
    }


    //********************一些配置文件目录地址******************************
    private static String getHandedFilePath(){
        // The version code is part of the name, so each app version starts with its own empty
        // status file.
        return PathUtil.getConfDir() + "server_message_handed_" + SettingService.getVersionCode() + ".data";
    }

    // message key -> status ("readed", "delete"), persisted in the handed file
    private static Map<String, String> statusCache;
    /**
     * Loads at most once per process unless statusCache is reset to null. A missing, empty or
     * unreadable file leaves an empty map.
     */
    private static void loadStatusCache(){
        if (statusCache != null) return;
        statusCache = new LinkedHashMap<>();
        Map<String, String> messages = new HashMap<>();
        try{
            String filePath = getHandedFilePath();
            String json = FileUtil.getTextByFilePath(filePath);
            if (StringUtils.isNotEmptyV2(json)) {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                messages = JsonUtil.getGson().fromJson(json, type);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (messages.size() > 0){
            statusCache.putAll(messages);
        }
    }
    public static void markStatus(String fileName, String status){
        // Read the file again: ServerMessageStore writes its handled marks into it too.
        statusCache = null;
        loadStatusCache();
        // ":::" joins several keys into one argument, so "a:::b" marks both a and b with the same
        // status.
        if (fileName.contains(":::")){
            String[] fileNames = fileName.split(":::");
            for (String f : fileNames){
                statusCache.put(f, status);
            }
        }
        else{
            statusCache.put(fileName, status);
        }
        // Writes out the whole map, including ServerMessageStore's entries, since the map was just
        // reread from the shared file.
        try{
            String json = JsonUtil.getGson().toJson(statusCache);
            String path = getHandedFilePath();
            FileUtil.saveTextToFilePath(path, json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This is true for any stored key, including the handled marks that ServerMessageStore saves
     * with an empty value.
     */
    public static boolean isKnown(String id){
        loadStatusCache();
        return statusCache.containsKey(id);
    }
    public static boolean isRead(String id){
        loadStatusCache();
        // An empty-valued handled mark counts as neither read nor deleted.
        return statusCache.containsKey(id) && statusCache.get(id).equalsIgnoreCase("readed");
    }
    public static boolean isDeleted(String id){
        loadStatusCache();
        return statusCache.containsKey(id) && statusCache.get(id).equalsIgnoreCase("delete");
    }
}
