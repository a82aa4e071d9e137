/*
 * Reads the server message session settings from the local config and records handled message
 * names in the same file that MessageListTask uses for message statuses. Its cache is separate
 * from MessageListTask's and is only reloaded by markHanded, so isHanded does not see statuses
 * written after its first load.
 */
package app.load;

import app.api.AppConfigManager;

import com.google.gson.reflect.TypeToken;
import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.app.util.PathUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.session.SessionState;
import app.util.FileUtil;
import app.util.JsonUtil;
import app.util.StringUtils;

public class ServerMessageStore {
    private static Map<String, String> messageCache;
    /**
     * If the config is missing, empty or unreadable, this returns a fresh state with counter 0. If
     * parsing throws, the fresh state is returned as it is, and the timestamp is set only after a
     * successful parse.
     */
    public static SessionState getMessageConfig() {
        SessionState config = new SessionState();
        config.setCounter(0);
        String content = null;
        try {
            content = AppConfigManager.readLocalConfig(SupperApplication.getInstance(), "cfg_for_server_msg_v1");
        } catch (Exception e) {
        }
        if (StringUtils.isEmptyV2(content)) return config;

        try {
            config = JsonUtil.getGson().fromJson(content, SessionState.class);
            config.setTimestamp(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config == null){
            config = new SessionState();
            config.setCounter(0);
        }
        return config;
    }

    private static String getInfoFilePath(){
        return PathUtil.getCacheDir() + "msg_info_lst.data";
    }

    private static String getHandedFilePath(){
        // This must match MessageListTask's path, because both classes share one status file.
        return PathUtil.getConfDir() + "server_message_handed_" + SettingService.getVersionCode() + ".data";
    }

    /**
     * Fills the cache once, and a missing or unreadable file gives an empty map.
     */
    private static void loadCache(){
        if (messageCache != null) return;
        messageCache = new LinkedHashMap<>();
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
            messageCache.putAll(messages);
        }
    }

    public static void markHanded(String fileName){
        // Read the file again: MessageListTask writes its message statuses into it too.
        messageCache = null;
        loadCache();
        // The empty value marks the name as handled. MessageListTask's isRead and isDeleted treat
        // it as neither status.
        messageCache.put(fileName, "");
        try{
            String json = JsonUtil.getGson().toJson(messageCache);
            String path = getHandedFilePath();
            FileUtil.saveTextToFilePath(path, json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Checks only for the key, so a status written by MessageListTask also counts as handled.
     */
    public static boolean isHanded(String fileName){
        loadCache();
        return messageCache.containsKey(fileName);
    }
}
