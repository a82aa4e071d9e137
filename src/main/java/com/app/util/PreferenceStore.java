/*
 * Keeps the app's persistent settings and cached server data in one private SharedPreferences
 * file, exposed as static getters and setters. initInstallTime must run first because it opens the
 * file into the shared prefs field. Methods that use prefs outside a null check or a try block
 * throw until then; the guarded ones fall back to their defaults. Structured values such as the
 * user, the membership record, configs and daily counters are stored as Gson JSON text and parsed
 * on each read, with a default, a new instance or null when the text is empty or does not parse.
 * Many keys are built per user by joining a user id to a fixed prefix or suffix, and a few values
 * are also held in static in-memory caches beside the file.
 */
package com.app.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.aa.sdk.core.Logger;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kk.base.SupperApplication;
import com.kk.base.TaskExecutor;
import com.zalratec.model.ActiveReport;
import com.zalratec.model.AppConfig;
import com.zalratec.model.AppConstants;
import com.zalratec.model.AppSettings;
import com.zalratec.model.BannerItem;
import com.zalratec.model.DailyStats;
import com.zalratec.model.InviteInfo;
import com.zalratec.model.RewardConfig;
import com.zalratec.model.ShareRecord;
import app.model.SignConfig;
import com.zalratec.model.DisplayFlags;
import com.zalratec.model.UpdateConfig;
import com.zalratec.model.User;
import com.zalratec.model.VipAccount;
import com.kk.pay.PayType;
import com.app.task.AdFreeStateTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ad.AdConfig2;
import app.flags.ContentKind;
import app.event.PageId;
import pub.devrel.easypermissions.EasyPermissions;
import app.util.DateUtils;
import app.util.FileUtil;
import app.util.FileUtil2;
import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import app.recharge.VipDiscount;

/**
 * All members are static, so the class works as one process-wide store over the single prefs field
 * rather than as an object with its own state.
 */
public class PreferenceStore {
    /**
     * Name of the private preferences file opened in initInstallTime; every key below lives in
     * this one file, so renaming it leaves all stored values behind.
     */
    private static final String PREFS_FILE_NAME = "com_ireader_city_you_qi";
    /**
     * Null until initInstallTime runs, and assigned only once, because initInstallTime skips the
     * open whenever prefs is already set.
     */
    private static SharedPreferences prefs;
    // 背景设置
    private static final String BG_LOCAL_PATH_KEY = "bg_local_path";
    private static final String BG_TEXT_COLOR_KEY = "bg_text_color";

    // app相关
    // 用户偏好选择标识
    private static final String HOBBY_SELECTED_KEY = "hobby_selected";
    private static final String HOBBY_LAST_SEND_TAG_ID_KEY = "KEY_HOBBY_LAST_SEND_TAG_ID";
    /**
     * Joined with a caller's uid in getUidValue and setUidValue, so each uid gets its own long
     * under the prefix followed by the uid.
     */
    private static final String UID_PREFIX = "_UID_";
    /**
     * Holds a JSON object whose keys are MD5 hashes of banner image values; markAdvShowed limits
     * its size.
     */
    private static final String ADV_SHOWED_MAP_KEY = "KEY_ADV_SHOWED_MAP";
    private static final String HOBBY_LIST_DOWNLOADED_KEY = "KEY_HOBBY_LIST_DOWNLOADED";

    // 分享记录
    private static final String SHARE_COUNT_RECORD_KEY = "KEY_SHARE_COUNT_RECORD";
    /**
     * Used like SHARE_COUNT_RECORD_KEY: at each use a uid and an underscore are put in front of
     * it, giving each user a separate record.
     */
    private static final String SHARE_INCOME_COUNT_RECORD_KEY = "KEY_SHARE_INCOME_COUNT_RECORD";

    // 用户数据
    private static final String USER_INFO_KEY = "KEY_USER_INFO";
    private static final String APP_ROOT_DIR_KEY = "KEY_APP_ROOT_DIR_2";
    private static final String FIRST_CHANNEL_NAME_KEY = "KEY_FIRST_CHANNEL_NAME";
    private static final String UMENG_PUSH_STATUS_KEY = "KEY_OPEN_UMENG_PUSH_STATUS";
    private static final String TTS_SPEAKER_NAME_KEY = "KEY_TTS_SPEAKER_NAME";
    private static final String TTS_SPEED_NUM_KEY = "KEY_TTS_SPEED_NUM";
    private static final String SHARE_SMS_CFG_FLAG_KEY = "KEY_SHARE_SMS_CFG_FLAG";
    private static final String VIP_INFO_KEY = "KEY_VIP_INFO";
    /**
     * Preference copy of the device id; saveDeviceIdToFile2 writes further copies to files, and
     * getDeviceId falls back to those files when this key is empty.
     */
    private static final String DEVICE_ID_KEY = "KEY_DEVICE_ID_ANDROID_V1";
    private static final String DEVICE_MAC_ADDRESS_KEY = "KEY_DEVICE_MAC_ADDRESS";
    private static final String OPDS_CONFIG_KEY = "KEY_CONFIG_INFO_OPDS";
    private static final String UMENG_CONFIG_KEY = "KEY_ALL_UMENG_CONFIG";

    /**
     * Shared monitor for the user record (getUserInfo, setUserInfo) and the display flags
     * (getServerConfigModel, setServerConfigModel); because both groups use the same object, a
     * slow write in one also holds up the other.
     */
    private static final Object LOCK = new Object();
    /**
     * Memory copy of the user record, set by getUserInfo after a successful parse and by
     * setUserInfo; volatile so the unlocked read at the top of getUserInfo sees a write made under
     * LOCK on another thread.
     */
    private static volatile User userInfoCache = null;

    private static final String TAG = PreferenceStore.class.getSimpleName();

    /**
     * Filled only by setUmengConfig; until that runs, getUmengConfig parses the stored JSON again
     * on each call.
     */
    private static volatile AppConfig umengConfigCache = null;

    public static int getHobbyLastSendTagId() {
        // Before any tag is sent, this returns the code of ContentKind.woman.
        return prefs.getInt(HOBBY_LAST_SEND_TAG_ID_KEY, ContentKind.woman.getCode());
    }

    /**
     * Written with commit, which saves to disk before returning; the presence of this key is one
     * of the signals isFreshInstall checks.
     */
    public static void setHobbyLastSendTagId(int tagId) {
        prefs.edit().putInt(HOBBY_LAST_SEND_TAG_ID_KEY, tagId).commit();
    }

    /**
     * Returns 0 for a uid that was never stored; a null uid is joined as the text null, giving its
     * own key.
     */
    public static long getUidValue(String uid) {
        return prefs.getLong(UID_PREFIX + uid, 0);
    }

    public static void setUidValue(String uid, long value) {
        prefs.edit().putLong(UID_PREFIX + uid, value).commit();
    }

    /**
     * Maps a numeric type to a tag name. Values 0 and below are treated as 1, so -3 gives
     * hobby_boy; 2 gives hobby_girl and 22 gives hobby_publishing, while 3 and every other value
     * keep hobby_none.
     */
    public static String getHobbyTag(int type) {
        if (type <= 0) {
            type = 1;
        }
        String tagname = "hobby_none";
        if (type == 1) {
            tagname = "hobby_boy";
        } else if (type == 2) {
            tagname = "hobby_girl";
        } else if (type == 3) {
        } else if (type == 22) {
            tagname = "hobby_publishing";
        }
        return tagname;
    }

    /**
     * 获取已经显示的广告
     *
     * @return
     */
    public static Map<String, String> getAdvShowedMap() {
        // Returns a new mutable map on each call, so a caller that changes it must write it back
        // as markAdvShowed does; empty text, a null parse result and a parse failure all yield an
        // empty map.
        String str = prefs.getString(ADV_SHOWED_MAP_KEY, "");
        if (StringUtils.isEmptyV2(str)) {
            return new HashMap<String, String>();
        }
        try {
            Map<String, String> map = JsonUtil.getGson().fromJson(
                    str,
                    new TypeToken<Map<String, String>>() {
                    }.getType()
            );
            if (map != null) {
                return map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public static boolean isAdvShowed(BannerItem item) {
        if (item == null) {
            return false;
        }
        // The image value is hashed, so two banner items with the same image count as the same
        // advert.
        String md5 = Md5Util.toMd5(item.getImg());
        return getAdvShowedMap().containsKey(md5);
    }

    public static void markAdvShowed(BannerItem item) {
        if (item == null) {
            return;
        }
        Map<String, String> map = getAdvShowedMap();
        // Caps the record at 50 entries by wiping it whole: with 50 hashes stored, the map is
        // cleared and only the new hash remains, so every earlier advert reads as unshown again.
        if (map.size() >= 50) {
            map.clear();
        }
        String md5 = Md5Util.toMd5(item.getImg());
        // Only the keys are ever checked, through containsKey in isAdvShowed; the value is an
        // empty string.
        map.put(md5, "");
        try {
            String str = JsonUtil.getGson().toJson(map);
            prefs.edit().putString(ADV_SHOWED_MAP_KEY, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断常用标签列表是否已经从服务器拉取保存过
     *
     * @return
     */
    public static boolean isHobbyListDownloaded() {
        return prefs.getBoolean(HOBBY_LIST_DOWNLOADED_KEY, false);
    }

    /**
     * 设置常用标签列表已经从服务器拉取保存了
     */
    public static void setHobbyListDownloaded() {
        // One-way flag: this setter can only write true.
        prefs.edit().putBoolean(HOBBY_LIST_DOWNLOADED_KEY, true).commit();
    }

    //*****app相关sp*********************************************

    public static String getBgLocalPath() {
        return prefs.getString(BG_LOCAL_PATH_KEY, null);
    }

    public static void setBgLocalPath(String path) {
        prefs.edit().putString(BG_LOCAL_PATH_KEY, path).commit();
    }

    public static int getBgTextColor() {
        // Default text color used until setBgTextColor saves one; the hex string is parsed on
        // every call.
        return prefs.getInt(BG_TEXT_COLOR_KEY, Color.parseColor("#737554"));
    }

    public static void setBgTextColor(int color) {
        prefs.edit().putInt(BG_TEXT_COLOR_KEY, color).commit();
    }

    public static boolean isHobbySelected() {
        return prefs.getBoolean(HOBBY_SELECTED_KEY, false);
    }

    /**
     * Besides storing the flag, logs the call and records a page action labelled with the given
     * type, so every call produces one statistic event even when the stored value does not change.
     */
    public static void setHobbySelected2(boolean hobbySelected, String type) {
        Logger.e(TAG, "setHobbySelected(" + type + ")");
        prefs.edit().putBoolean(HOBBY_SELECTED_KEY, hobbySelected).commit();
        SupperApplication.recordPageAction(PageId.background.name(), AppConstants.STAT("偏好标记_" + type));
    }

    /**
     * 获取签到时间
     *
     * @return
     */
    public static long getSignTime(String uid) {
        // The key is the uid followed directly by sign, with no separator; returns 0 when nothing
        // was stored for that uid.
        return prefs.getLong(uid + "sign", 0);
    }

    /**
     * 设置签到时间
     */
    public static void setSignTime(String uid, long time) {
        prefs.edit().putLong(uid + "sign", time).commit();
    }

    /**
     * 上次下载内置书籍时间
     *
     * @return
     */
    public static long getLastPullBuiltInTime() {
        return prefs.getLong("KEY_LastPullBuiltInTime", 0);
    }

    /**
     * 设置下载内置书籍时间
     */
    public static void setLastPullBuiltInTime() {
        // Stores the current wall-clock time in ms rather than a passed value, so callers mark the
        // moment of the pull simply by calling this.
        prefs.edit().putLong("KEY_LastPullBuiltInTime", System.currentTimeMillis()).commit();
    }

    public static long getLastNotesUploadTime() {
        // Returns 0 until updateNotesUploadTime has run once, which is the epoch when compared
        // with a current time in ms.
        return prefs.getLong("userUploadNotesLastTime", 0);
    }

    public static void updateNotesUploadTime() {
        prefs.edit().putLong("userUploadNotesLastTime", System.currentTimeMillis()).commit();
    }

    public static long getLastProgressSyncTime() {
        return prefs.getLong("key-user-sync-time", 0);
    }

    public static void setUserSyncTime() {
        // Sets the value read by getLastProgressSyncTime to the current time in ms.
        prefs.edit().putLong("key-user-sync-time", System.currentTimeMillis()).commit();
    }

    /**
     * 获得分享计数实体
     *
     * @return
     */
    public static ShareRecord getShareCountRecord(String uid) {
        // Per-user key made of the uid, an underscore and the constant; returns null when nothing
        // is stored or the JSON does not parse.
        String str = prefs.getString(uid + "_" + SHARE_COUNT_RECORD_KEY, null);
        if (StringUtils.isEmptyV2(str)) {
            return null;
        }
        try {
            return JsonUtil.getGson().fromJson(str, ShareRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void addShareCount(String uid) {
        // Counts one share for today: a missing record, or one dated on another day, starts again
        // at 0 before the increment, with dates compared as yyyyMMdd strings.
        ShareRecord shareRecord = getShareCountRecord(uid);
        String curDate = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd");
        if (shareRecord == null) {
            shareRecord = new ShareRecord(curDate, 0);
        } else if (!curDate.equals(shareRecord.getShareDate())) {
            shareRecord = new ShareRecord(curDate, 0);
        }
        // The cap comes from the stored app config; getUmengConfig falls back to a new AppConfig,
        // so this call does not see null.
        int maxCount = getUmengConfig().getMaxShareCount();
        int count = shareRecord.getShareCount() + 1;

        // Keeps the count between 1 and maxCount: with maxCount 3 and 3 already stored today, 4 is
        // cut back to 3. A non-positive result, from a negative stored count or int overflow,
        // becomes 1. If maxCount itself is below 1, the second branch stores maxCount.
        if (count <= 0) {
            count = 1;
        } else if (count > maxCount) {
            count = maxCount;
        }
        shareRecord.setShareCount(count);
        String json = JsonUtil.getGson().toJson(shareRecord);
        prefs.edit().putString(uid + "_" + SHARE_COUNT_RECORD_KEY, json).commit();
    }

    /**
     * 获得分享收益计数实体
     *
     * @return
     */
    public static ShareRecord getShareIncomeRecord(String uid) {
        String str = prefs.getString(uid + "_" + SHARE_INCOME_COUNT_RECORD_KEY, null);
        if (StringUtils.isEmptyV2(str)) {
            return null;
        }
        try {
            return JsonUtil.getGson().fromJson(str, ShareRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void addShareIncome(String uid) {
        // Same daily reset and clamp as addShareCount, but on its own per-user key; both counters
        // take their cap from the same config value.
        ShareRecord shareRecord = getShareIncomeRecord(uid);
        String curDate = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd");
        if (shareRecord == null) {
            shareRecord = new ShareRecord(curDate, 0);
        } else if (!curDate.equals(shareRecord.getShareDate())) {
            shareRecord = new ShareRecord(curDate, 0);
        }
        int maxCount = getUmengConfig().getMaxShareCount();
        int count = shareRecord.getShareCount() + 1;

        if (count <= 0) {
            count = 1;
        } else if (count > maxCount) {
            count = maxCount;
        }
        shareRecord.setShareCount(count);
        String json = JsonUtil.getGson().toJson(shareRecord);
        prefs.edit().putString(uid + "_" + SHARE_INCOME_COUNT_RECORD_KEY, json).commit();
    }

    /**
     * 获得绑定状态
     *
     * @return
     */
    public static boolean isBound(String uid) {
        // Key is the uid followed by bind; false when never set.
        return prefs.getBoolean(uid + "bind", false);
    }

    /**
     * 设置绑定状态
     */
    public static void setBound(String uid, boolean bound) {
        prefs.edit().putBoolean(uid + "bind", bound).commit();
    }

    /**
     * 获得充值状态
     *
     * @return
     */
    public static boolean isRecharged(String uid) {
        return prefs.getBoolean(uid + "recharge", false);
    }

    /**
     * 设置充值状态
     */
    public static void setRecharged(String uid, boolean recharged) {
        // Uses apply, so the new value is visible to the next read at once while the disk write
        // happens in the background, unlike the commit used by most setters here.
        prefs.edit().putBoolean(uid + "recharge", recharged).apply();
    }

    /**
     * 获得用户信息，优先读取内存缓存
     *
     * @return
     */
    public static User getUserInfo() {
        // Once a record is cached, every call returns that same object, so a change a caller makes
        // to it is seen by all later callers without being written to the file.
        if (userInfoCache != null) {
            return userInfoCache;
        }
        synchronized (LOCK) {
            // Under LOCK the stored text is read and parsed; setUserInfo cannot run in between,
            // but the cache is not checked again after taking the lock, so a caller that passed
            // the fast path still parses once.
            String str = prefs.getString(USER_INFO_KEY, null);
            // Null, empty or blank text means no user; an empty string is what setUserInfo(null)
            // stores.
            if (str == null || str.trim().length() == 0) {
                return null;
            }
            User user = null;
            try {
                user = JsonUtil.getGson().fromJson(str, User.class);
            } catch (Exception e) {
                // 解析失败时返回 null
            }
            if (user != null) {
                userInfoCache = user;
                // The isSuccess field is set to the string false on the freshly parsed object,
                // which is already the cached one, so later callers receive it with that value.
                user.setIsSuccess("false");
            }
            return user;
        }
    }

    /**
     * 保存用户信息，传入 null 时同时清除会员信息
     *
     * @param user
     */
    public static void setUserInfo(User user) {
        // Cache and stored text change together under LOCK; the empty string stored for null is
        // what makes getUserInfo return null afterwards.
        synchronized (LOCK) {
            String str = "";
            if (user != null) {
                str = JsonUtil.getGson().toJson(user);
                userInfoCache = user;
            } else {
                setVipInfo(null);
                userInfoCache = null;
            }
            prefs.edit().putString(USER_INFO_KEY, str).commit();
        }
    }

    public static void setAppRootDir(String dir) {
        // Blank or null paths are ignored, so an earlier root directory stays in place rather than
        // being erased.
        if (dir != null && dir.trim().length() != 0) {
            prefs.edit().putString(APP_ROOT_DIR_KEY, dir).commit();
        }
    }

    public static String getAppRootDir() {
        return prefs.getString(APP_ROOT_DIR_KEY, null);
    }

    public static String getFirstChannelName() {
        return prefs.getString(FIRST_CHANNEL_NAME_KEY, null);
    }

    public static void setFirstChannelName(String channelName) {
        // Blank names are ignored, so once a channel name is saved only another non-blank name can
        // replace it.
        if (channelName != null && channelName.trim().length() != 0) {
            prefs.edit().putString(FIRST_CHANNEL_NAME_KEY, channelName).commit();
        }
    }

    public static boolean isUmengPushOpen() {
        // Defaults to true, so push reads as on until setUmengPushStatus(false) is stored.
        return prefs.getBoolean(UMENG_PUSH_STATUS_KEY, true);
    }

    public static void setUmengPushStatus(boolean open) {
        prefs.edit().putBoolean(UMENG_PUSH_STATUS_KEY, open).commit();
    }

    public static String getTtsSpeakerName() {
        // Default speaker name until a non-blank one is saved; blank names passed to the setter
        // are ignored.
        return prefs.getString(TTS_SPEAKER_NAME_KEY, "xiaoyan");
    }

    public static void setTtsSpeakerName(String speakerName) {
        if (speakerName != null && speakerName.trim().length() != 0) {
            prefs.edit().putString(TTS_SPEAKER_NAME_KEY, speakerName).commit();
        }
    }

    public static int getTtsSpeedNum() {
        return prefs.getInt(TTS_SPEED_NUM_KEY, 50);
    }

    public static void setTtsSpeed(int speed) {
        // 语速最小为 10
        if (speed <= 10) {
            speed = 10;
        }
        prefs.edit().putInt(TTS_SPEED_NUM_KEY, speed).commit();
    }

    private static String getShareSmsCfgFlag() {
        // Default flag 1 applies until setShareSmsFlag stores another value.
        return prefs.getString(SHARE_SMS_CFG_FLAG_KEY, "1");
    }

    /**
     * 短信分享是否可用：标记 1 时仅非 86 区号可用，0 关闭，2 全部可用
     *
     * @param countryCode
     * @return
     */
    public static boolean isShareSmsEnabled(String countryCode) {
        String flag = getShareSmsCfgFlag();
        // With flag 1, any country code other than the text 86, including null, gives true; any
        // flag other than 0, 1 or 2 falls through to false.
        if ("1".equals(flag)) {
            return !"86".equals(countryCode);
        }
        if ("0".equals(flag)) {
            return false;
        }
        if ("2".equals(flag)) {
            return true;
        }
        return false;
    }

    public static void setShareSmsFlag(String flag) {
        prefs.edit().putString(SHARE_SMS_CFG_FLAG_KEY, flag).commit();
    }

    /**
     * 获得会员信息，缺少用户id时用当前用户补全
     *
     * @return
     */
    public static VipAccount getVipInfo() {
        String str = prefs.getString(VIP_INFO_KEY, null);
        if (StringUtils.isEmptyV2(str)) {
            return null;
        }
        VipAccount vipAccount = null;
        try {
            // Parses with a TypeToken; a parse failure is printed and leaves vipAccount null,
            // which is returned.
            vipAccount = JsonUtil.getGson().fromJson(str, new TypeToken<VipAccount>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing user id is filled from the current user only on the returned object; the
        // stored JSON keeps the empty id, so this runs again on each read. getUserInfo may take
        // LOCK here.
        if (vipAccount != null && StringUtils.isEmptyV2(vipAccount.getUserID())) {
            User user = getUserInfo();
            if (user != null) {
                vipAccount.setUserID(user.getUserID());
            }
        }
        return vipAccount;
    }

    public static void setVipInfo(VipAccount vipAccount) {
        String str;
        if (vipAccount != null) {
            // Stamps lastUpdateTime on the caller's own object before serializing, so the caller
            // sees the new time as well; null stores an empty string, which getVipInfo reads back
            // as null.
            vipAccount.setLastUpdateTime(System.currentTimeMillis());
            str = JsonUtil.getGson().toJson(vipAccount);
        } else {
            str = "";
        }
        prefs.edit().putString(VIP_INFO_KEY, str).commit();
    }

    private static String readDeviceIdFromFile(){
        String tmp_device_id = null;
        try {
            // Without storage permission it returns null and reads no file; otherwise it walks the
            // paths from PathUtil in order and returns the first value isNotEmptyV2 accepts.
            if (!EasyPermissions.hasPermissions(SupperApplication.getInstance(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Logger.e("DeviceUtils", TAG+"->getDeviceID(),没有SD卡读取权限");
                return null;
            }
            List<String> files = PathUtil.getNewDeviceIdPaths(TAG+"->getDeviceID()");
            for (String filename : files) {
                if (!FileUtil2.fileExist(filename)) {
                    continue;
                }
                // A failed read moves on to the next path; tmp_device_id then still holds whatever
                // rejected value an earlier file gave.
                try {
                    tmp_device_id = FileUtil.getTextByFilePath(filename);
                } catch (Exception e) {
                    // 读取失败时尝试下一个文件
                }

                if (StringUtils.isNotEmptyV2(tmp_device_id)) {
                    Logger.e("DeviceUtils", TAG + "->getDeviceID(),tmp_device_id=" + tmp_device_id
                            + ",fromFile=" + filename);
                    return tmp_device_id;
                }
            }
            // Reached only when no file gave an accepted value, so the result is null or a value
            // isNotEmptyV2 rejected.
            return tmp_device_id;
        }catch(Exception e){
            e.printStackTrace();
        }

        return tmp_device_id;
    }

    /**
     * Copies the id to each device-id path on a TaskExecutor thread, so the method returns before
     * any file is written; a null context, an empty id or missing storage permission makes it do
     * nothing.
     */
    public static void saveDeviceIdToFile2(Context context,final String deviceId,String from){
        if(context == null){
            return;
        }

        if(StringUtils.isEmptyV2(deviceId)){
            return;
        }

        if (!EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Logger.e("DeviceUtils", TAG+"->saveDeviceIdToFile(),没有SD卡读写权限,from="+from);
            return;
        }


        Logger.e("DeviceUtils", TAG+"->saveDeviceIdToFile(),from="+from);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> saveFileList = PathUtil.getNewDeviceIdPaths(TAG+"->saveDeviceIdToFile()");
                    for(String saveFile:saveFileList) {
                        try {
                            // An existing file is left as it is even if it holds a different id,
                            // so the first id written to a path stays there; only missing paths
                            // receive the new id.
                            boolean exists = FileUtil2.fileExist(saveFile);
                            if (true == exists) {
                                Logger.e("DeviceUtils", TAG+"->saveDeviceIdToFile(),deviceId=" + deviceId+",file exists,path=" + saveFile);
                            } else {
                                Logger.e("DeviceUtils", TAG+"->saveDeviceIdToFile(),deviceId=" + deviceId+",saveFile=" + saveFile);
                                FileUtil.saveTextToFilePath(saveFile, deviceId);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG,"saveDeviceIdToFile(),save '"+deviceId+"' to path:"+saveFile+" failed!");
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });


    }

    public static boolean isFreshInstall(){
        // Returns false when prefs is not open yet, so a call before initInstallTime never reports
        // a fresh install.
        if(prefs == null){
            return false;
        }

        // Counts the install as fresh only when none of four keys exists: the last sent hobby tag,
        // the hobby-selected flag, the last version code and the user record. Any one of them
        // means an earlier run wrote data.
        boolean flag1 = prefs.contains(HOBBY_LAST_SEND_TAG_ID_KEY);
        boolean flag2 = prefs.contains(HOBBY_SELECTED_KEY);
        boolean flag3 = prefs.contains(LAST_INSTALL_VERSION_CODE_KEY);
        boolean flag4 = prefs.contains(USER_INFO_KEY);
        boolean fresh = false;
        if(flag1  || flag2 || flag3 || flag4){
            //表明不是新安装
            fresh = false;
        }else{
            fresh = true;
        }
        return fresh;
    }

    /**
     * 初始化 SharedPreferences，新安装时记录三天后的截止时间
     *
     * @param context
     */
    public static void initInstallTime(Context context){
        // Opens the file only on the first call; later calls return at once, so the context of the
        // first caller is the one used.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
            try {
                // Checked right after opening and before this method writes anything, so a
                // brand-new file holds none of the four keys and counts as fresh.
                boolean status = PreferenceStore.isFreshInstall();
                if (true == status) {
                    long now = System.currentTimeMillis();
                    // Stores a deadline, not the install time: 259200000 ms is 3 × 24 × 60 × 60 ×
                    // 1000, so an install at time t stores t plus three days, which
                    // isInstallWithin3Days compares with the clock.
                    PreferenceStore.prefs.edit().putLong("key_user_install_time_3days", (now + 259200000L)).apply();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static int getPrefCount(){
        Map<String,?> tmp = null;
        try{
            // Counts every key in the file, per-user and prefixed ones included; if getAll throws,
            // for example while prefs is still null, the result is 0.
            tmp  = prefs.getAll();
        }catch(Exception e){
            e.printStackTrace();
        }
        if(tmp == null || tmp.size() == 0){
            return 0;
        }else{
            return tmp.size();
        }
    }

    /**
     * 获得设备id
     *
     * @return
     */
    public static String getDeviceId() {
        String tmp_deviceId = prefs.getString(DEVICE_ID_KEY, "");
        Logger.e("DeviceUtils", TAG+"->getDeviceID(),tmp_deviceId="+tmp_deviceId+", from sharedPreferences");
        // The preference copy wins; the files are consulted only when it is empty.
        if(StringUtils.isNotEmptyV2(tmp_deviceId)){
            return tmp_deviceId;
        }

        // An id found in a file goes back through setDeviceId, which stores it in prefs so the
        // next call returns from the first branch, and which also schedules copies to any
        // device-id paths still missing. An empty or null result is returned as is and not stored.
        String deviceIdFromFile = readDeviceIdFromFile();
        Logger.e("DeviceUtils", TAG+"->getDeviceID(),tmp_deviceId="+tmp_deviceId+", from file");
        try {
            PreferenceStore.setDeviceId(deviceIdFromFile);
        }catch(Exception e){
            e.printStackTrace();
        }
        return deviceIdFromFile;

    }

    /**
     * 设置设备id
     *
     * @param deviceId
     */
    public static void setDeviceId(String deviceId) {
        // Empty ids are dropped, so an existing stored id is not replaced with nothing.
        if (StringUtils.isEmptyV2(deviceId)) {
            return;
        }
        prefs.edit().putString(DEVICE_ID_KEY, deviceId).commit();
        Logger.e("DeviceUtils", TAG+"->setDeviceID("+deviceId+")");
        saveDeviceIdToFile2(SupperApplication.getInstance(),deviceId,TAG+"->setDeviceID()");
    }

    public static String getDeviceMacAddress() {
        // Returns an empty string when no MAC address was saved.
        return prefs.getString(DEVICE_MAC_ADDRESS_KEY, "");
    }

    public static void setDeviceMacAddress(String macAddress) {
        prefs.edit().putString(DEVICE_MAC_ADDRESS_KEY, macAddress).commit();
    }

    /**
     * 获得opds配置
     *
     * @return
     */
    public static UpdateConfig getOpdsConfig() {
        // Returns null when nothing is stored or parsing fails, unlike getUmengConfig and
        // getServerConfigModel, which fall back to a new instance.
        String str = prefs.getString(OPDS_CONFIG_KEY, "");
        UpdateConfig config = null;
        if (StringUtils.isNotEmptyV2(str)) {
            try {
                config = JsonUtil.getGson().fromJson(str, UpdateConfig.class);
            } catch (Exception e) {
            }
        }
        return config;
    }

    /**
     * 设置opds配置
     *
     * @param config
     */
    public static void setOpdsConfig(UpdateConfig config) {
        if (config == null) {
            return;
        }
        // Clears the OPDS info field on the caller's object before saving, so that field is not
        // kept in the stored JSON and the caller's copy loses it too.
        config.setOPDSInfo("");
        String str = JsonUtil.getGson().toJson(config);
        prefs.edit().putString(OPDS_CONFIG_KEY, str).commit();
    }

    /**
     * 获得umeng配置
     *
     * @return
     */
    public static AppConfig getUmengConfig() {
        // Serves the object cached by setUmengConfig; otherwise each call reads and parses the
        // file and returns a fresh object, with a new AppConfig for empty, unreadable or
        // unparsable text. That fresh object is not cached.
        if (umengConfigCache != null) {
            return umengConfigCache;
        }
        String str = null;
        try {
            str = prefs.getString(UMENG_CONFIG_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig config = null;
        if (StringUtils.isNotEmptyV2(str)) {
            try {
                config = JsonUtil.getGson().fromJson(str, AppConfig.class);
            } catch (Exception e) {
            }
        }
        if(config == null){
            config = new AppConfig();
        }

        return config;
    }

    /**
     * 设置umeng配置
     *
     * @param umengConfig
     */
    public static void setUmengConfig(AppConfig umengConfig) {
        if (umengConfig == null) {
            return;
        }
        String str = JsonUtil.getGson().toJson(umengConfig);
        // The cache is set before the commit, so getUmengConfig returns this object even if the
        // disk write fails.
        umengConfigCache = umengConfig;
        prefs.edit().putString(UMENG_CONFIG_KEY, str).commit();
    }

    /**
     * Not volatile and filled lazily: after the first read it holds the stored id or an empty
     * string, and setLastReadBookId keeps it in step with the file.
     */
    private static String lastReadBookIdCache = null;
    private static final String LAST_READ_BOOK_ID_KEY = "KEY_LAST_READ_BOOK_ID";

    /**
     * 获得最后阅读的书籍id
     *
     * @return
     */
    public static String getLastReadBookId() {
        if (lastReadBookIdCache == null) {
            lastReadBookIdCache = prefs.getString(LAST_READ_BOOK_ID_KEY, "");
        }
        return lastReadBookIdCache;
    }

    /**
     * 设置最后阅读的书籍id
     *
     * @param bookId
     */
    public static void setLastReadBookId(String bookId) {
        // The cache is updated first, so a following getLastReadBookId returns the new id without
        // touching the file; a null id makes the cache null again, and the next get then reads the
        // file.
        lastReadBookIdCache = bookId;
        prefs.edit().putString(LAST_READ_BOOK_ID_KEY, bookId).commit();
    }

    private static final String RED_POINT_KEY_PREFIX = "KEY_RED_POINT_";

    /**
     * 设置红点出现日期
     */
    public static void saveTabClickDate(String key) {
        // Empty keys are ignored; otherwise today's date as yyyyMMdd is stored under the prefixed
        // key, so callers can compare getTabClickDate with today's date in the same format.
        if (StringUtils.isEmptyV2(key)) {
            return;
        }
        String curDate = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd");
        prefs.edit().putString(RED_POINT_KEY_PREFIX + key, curDate).commit();
    }

    /**
     * 获得红点出现日期
     */
    public static String getTabClickDate(String key) {
        // Returns an empty string for a key that was never saved.
        return prefs.getString(RED_POINT_KEY_PREFIX + key, "");
    }

    //新用户 DOU_DONG 标记的key
    private static final String NEW_USER_DOU_DONG_KEY = "NEW_USER_IS_DOU_DONG_BOOL";
    /**
     * 设置新用户 DOU_DONG 标记
     *
     * @param value
     */
    public static void setNewUserDouDong(boolean value) {
        prefs.edit().putBoolean(NEW_USER_DOU_DONG_KEY, value).commit();
    }

    /**
     * 获得新用户 DOU_DONG 标记
     *
     */
    public static boolean isNewUserDouDong() {
        return prefs.getBoolean(NEW_USER_DOU_DONG_KEY, false);
    }

    private static final String INSTALL_TIME_LAST_KEY = "KEY_INSTALL_TIME_LAST_V2";

    /**
     * 记录安装时间
     */
    public static void setInstallTimeNow() {
        // Overwrites the stored time on every call, so it holds the time of the latest call rather
        // than the first; apply writes to disk in the background.
        prefs.edit().putLong(INSTALL_TIME_LAST_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * 获取安装时间
     */
    public static long getInstallTime() {
        return prefs.getLong(INSTALL_TIME_LAST_KEY, 0);
    }

    private static final String LAST_PAY_TYPE_KEY = "KEY_LAST_SELECT_PAY_TYPE_V1";

    public static void setLastPayType(PayType payType) {
        // payType must not be null, since its enum name is what gets stored.
        prefs.edit().putString(LAST_PAY_TYPE_KEY, payType.name()).commit();
    }

    public static PayType getLastPayType() {
        // Defaults to PayType.wxpay; the stored text must be the name of a PayType constant,
        // because Enum.valueOf throws IllegalArgumentException for any other string.
        return PayType.valueOf(prefs.getString(LAST_PAY_TYPE_KEY, PayType.wxpay.name()));
    }

    /**
     * Also read by isFreshInstall above; as a compile-time constant it can be used there before
     * this declaration.
     */
    private static final String LAST_INSTALL_VERSION_CODE_KEY = "KEY_LAST_INSTALL_VERSION_CODE";

    public static int getLastVersionCode() {
        // Returns 0 before any version code has been saved.
        return prefs.getInt(LAST_INSTALL_VERSION_CODE_KEY, 0);
    }

    public static void setLastVersionCode(int versionCode) {
        prefs.edit().putInt(LAST_INSTALL_VERSION_CODE_KEY, versionCode).commit();
    }

    private static final String SERVER_CONFIG_MODEL_KEY = "KEY_SERVER_CONFIG_MODEL_INFO";

    /**
     * Read under LOCK so it cannot interleave with setServerConfigModel. Never returns null: empty
     * or bad JSON yields a new DisplayFlags.
     */
    public static DisplayFlags getServerConfigModel() {
        synchronized (LOCK) {
            String infoModelString = prefs.getString(SERVER_CONFIG_MODEL_KEY, null);
            DisplayFlags config = null;
            try {
                if (StringUtils.isNotEmptyV2(infoModelString)) {
                    config = JsonUtil.getGson().fromJson(infoModelString, DisplayFlags.class);
                }
            } catch (Exception e) {
            }
            if (config == null) {
                config = new DisplayFlags();
            }
            return config;
        }
    }

    /**
     * LOCK is held while serializing and committing, which also holds up getUserInfo and
     * setUserInfo for that time.
     */
    public static void setServerConfigModel(DisplayFlags infoModel) {
        synchronized (LOCK) {
            String infoModelJsonString = "";
            // Null stores "", which the getter reads back as a new DisplayFlags.
            if (infoModel != null) {
                infoModelJsonString = JsonUtil.getGson().toJson(infoModel);
            }
            prefs.edit().putString(SERVER_CONFIG_MODEL_KEY, infoModelJsonString).commit();
        }
    }

    private static final String MIUI_SYSTEM_KEY = "is_miui_system";
    private static final String TIPS_FOR_EYE_KEY = "is_tips_for_eye";

    public static boolean isMiuiSystem() {
        return prefs.getBoolean(MIUI_SYSTEM_KEY, false);
    }

    /**
     * Like most setters from here on, the write is wrapped so a failure, including prefs not yet
     * opened, is printed and swallowed instead of thrown.
     */
    public static void setMiuiSystem(boolean status) {
        try {
            prefs.edit().putBoolean(MIUI_SYSTEM_KEY, status).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTipsForEye() {
        return prefs.getBoolean(TIPS_FOR_EYE_KEY, false);
    }

    public static void setTipsForEye(boolean status) {
        try {
            prefs.edit().putBoolean(TIPS_FOR_EYE_KEY, status).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final String LAST_CLEAR_CACHE_DATE_KEY = "KEY_LAST_CLEAR_CACHE_DATE";

    public static long getLastClearCacheDate() {
        // Holds whatever long the caller passed to setLastClearCacheDate; 0 before the first call.
        return prefs.getLong(LAST_CLEAR_CACHE_DATE_KEY, 0);
    }

    public static void setLastClearCacheDate(long date) {
        try {
            prefs.edit().putLong(LAST_CLEAR_CACHE_DATE_KEY, date).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String LAST_SORT_TYPE_KEY = "KEY_LAST_SORT_TYPE_BY_USER";

    public static int getLastSortType() {
        // Defaults to 4 until the user has chosen a sort type.
        return prefs.getInt(LAST_SORT_TYPE_KEY, 4);
    }

    public static void setLastSortType(int type) {
        try {
            prefs.edit().putInt(LAST_SORT_TYPE_KEY, type).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String SIGN_LAST_SIGN_DATE_KEY = "KEY_SIGN_LAST_SIGN_DATE_v2";

    public static String getSignLastDate(String uid) {
        // The key is the constant followed by the uid, the reverse of uid-first keys such as the
        // one in getSignTime; returns an empty string when unset.
        return prefs.getString(SIGN_LAST_SIGN_DATE_KEY + uid, "");
    }

    public static void setSignLastDate(String uid, String date) {
        try {
            prefs.edit().putString(SIGN_LAST_SIGN_DATE_KEY + uid, date).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String CAMERA_PERMISSION_TIP_KEY = "KEY_CAMERA_Permission_HAS_TIP_2";

    public static boolean hasCameraPermissionTip() {
        return prefs.getBoolean(CAMERA_PERMISSION_TIP_KEY, false);
    }

    /**
     * One-way flag: only true is ever written here.
     */
    public static void setCameraPermissionTipShown() {
        try {
            prefs.edit().putBoolean(CAMERA_PERMISSION_TIP_KEY, true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String DEFAULT_BOOK_GROUP_ID_KEY = "KEY_DEFAULT_BOOK_GROUP_ID";

    public static int getDefaultBookGroupId() {
        // Returns 0 until a default group id has been saved.
        return prefs.getInt(DEFAULT_BOOK_GROUP_ID_KEY, 0);
    }

    public static void setDefaultBookGroupId(int value) {
        try {
            prefs.edit().putInt(DEFAULT_BOOK_GROUP_ID_KEY, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the per-user boolean keys above, this key holds one JSON list of user ids.
     */
    private static final String USER_RECHARGE_MAP_KEY = "KEY_USER_HAS_RECHARGE_MAP_1109";

    /**
     * Returns a new mutable list, empty when nothing is stored, when the JSON is null, or on a
     * JsonSyntaxException; other exception types from the parse are not caught here.
     */
    private static List<String> getRechargeList() {
        String str = prefs.getString(USER_RECHARGE_MAP_KEY, "");
        if (StringUtils.isEmptyV2(str)) {
            return new ArrayList<String>();
        }
        try {
            List<String> list = JsonUtil.getGson().fromJson(str, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new ArrayList<String>();
    }


    /**
     * Membership test against the stored id list, using String equality; an empty list gives
     * false.
     */
    public static boolean hasRecharged(String userId) {
        List<String> list = getRechargeList();
        if (list != null && list.size() > 0) {
            return list.contains(userId);
        }
        return false;
    }

    /**
     * Adds the id once: an id already present returns without writing, so this path adds no
     * duplicates. The list has no size limit and grows by one per new id.
     */
    public static void addRecharged(String userId) {
        try {
            List<String> list = getRechargeList();
            if (list.contains(userId)) {
                return;
            }
            list.add(userId);
            String str = JsonUtil.getGson().toJson(list);
            prefs.edit().putString(USER_RECHARGE_MAP_KEY, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns text rather than a boolean: true or false as written by setRechargeFlag, or an empty
     * string when never set, so unset can be told apart from false.
     */
    public static String getRechargeFlag(String userId) {
        String key = userId + "_rc";
        return prefs.getString(key, "");
    }

    public static void setRechargeFlag(String userId, boolean hasRecharged) {
        String key = userId + "_rc";
        // Concatenating the boolean with an empty string stores the text true or false; written
        // with apply.
        prefs.edit().putString(key, hasRecharged + "").apply();
    }

    private static final String LAST_SPEAKER_CHOICE_KEY = "KEY_LAST_SPEAKER_CHOICE_v3";

    /**
     * Returns a mutable list, empty when nothing is stored or parsing fails; the most recent
     * choice comes first, as addSpeakerHistory keeps it.
     */
    public static List<String> getSpeakerHistory() {
        String str = prefs.getString(LAST_SPEAKER_CHOICE_KEY, "");
        List<String> list = null;
        if (StringUtils.isNotEmptyV2(str)) {
            try {
                list = JsonUtil.getGson().fromJson(str, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    public static List<String> addSpeakerHistory(String type) {
        // Empty types return null instead of the current list, and nothing is written.
        if (StringUtils.isEmptyV2(type)) {
            return null;
        }
        List<String> list = getSpeakerHistory();
        // Move-to-front: an entry already present is removed and put back at index 0, so history
        // [a, b] plus b gives [b, a], and then c gives [c, b, a]. remove drops only the first
        // match, and the list has no length cap.
        if (listToMap(list).containsKey(type)) {
            list.remove(type);
        }
        list.add(0, type);
        try {
            String str = JsonUtil.getGson().toJson(list);
            prefs.edit().putString(LAST_SPEAKER_CHOICE_KEY, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a map with each string as both key and value, used here for a key lookup; a null or
     * empty list gives an empty map, and duplicate strings collapse into one entry.
     */
    public static Map<String, String> listToMap(List<String> list) {
        Map<String, String> map = new HashMap<String, String>();
        if (list != null && list.size() != 0) {
            for (String item : list) {
                map.put(item, item);
            }
        }
        return map;
    }

    private static final String SHAKE_USER_ICON_KEY = "KEY_SHAKE_USER_ICON";

    public static boolean isShakeUserIcon() {
        return prefs.getBoolean(SHAKE_USER_ICON_KEY, false);
    }

    public static void setShakeUserIcon(boolean hasShake) {
        try {
            prefs.edit().putBoolean(SHAKE_USER_ICON_KEY, hasShake).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String HAS_MESSAGE_USER_CENTER_KEY = "KEY_HAS_MESSAGE_FOR_USER_CENTER";

    public static boolean hasMessageForUserCenter() {
        return prefs.getBoolean(HAS_MESSAGE_USER_CENTER_KEY, false);
    }

    public static void setHasMessageForUserCenter(boolean boolValue) {
        try {
            prefs.edit().putBoolean(HAS_MESSAGE_USER_CENTER_KEY, boolValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are namespaced as irc_key_ followed by the key; returns an empty string when unset and
     * null only when reading throws.
     */
    public static String getIrcKey(String key) {
        String value = null;
        try {
            value = prefs.getString("irc_key_" + key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static void setIrcKey(String key, String value) {
        try {
            prefs.edit().putString("irc_key_" + key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String LAST_EXEC_UPDATE_TOKEN_KEY = "KEY_LAST_EXEC_UPDATE_TOKEN_VALUE";

    /**
     * Returns an empty string both when unset and when reading throws.
     */
    public static String getLastExecUpdateToken() {
        String value = "";
        try {
            value = prefs.getString(LAST_EXEC_UPDATE_TOKEN_KEY, "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static void setLastExecUpdateToken(String value) {
        try {
            prefs.edit().putString(LAST_EXEC_UPDATE_TOKEN_KEY, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String APP_UPDATE_CLOSED_KEY = "KEY_APP_UPDATE_CLICKED_CLOSE";

    public static void setUpdateIgnored(boolean boolValue) {
        try {
            prefs.edit().putBoolean(APP_UPDATE_CLOSED_KEY, boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when never set and when reading throws.
     */
    public static boolean isUpdateIgnored() {
        try {
            return prefs.getBoolean(APP_UPDATE_CLOSED_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static final String APP_LAST_VERSION_KEY = "KEY_APP_LAST_VERSION";

    public static void setLatestVersion(float version) {
        try {
            prefs.edit().putFloat(APP_LAST_VERSION_KEY, version).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both when nothing is saved and when reading fails.
     */
    public static float getLatestVersion() {
        try {
            return prefs.getFloat(APP_LAST_VERSION_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    private static final String READER_PAGE_LIGHTNESS_KEY = "KEY_READER_PAGE_LIGHTENESS";

    public static void setReaderPageLightness(float value) {
        try {
            prefs.edit().putFloat(READER_PAGE_LIGHTNESS_KEY, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both when nothing is saved and when reading fails.
     */
    public static float getReaderPageLightness() {
        try {
            return prefs.getFloat(READER_PAGE_LIGHTNESS_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Held only in memory, never in the file: each new process starts with true, and the
     * AtomicBoolean makes set and get visible across threads without a lock.
     */
    private static final AtomicBoolean enabledFlag = new AtomicBoolean(true);

    public static void setEnabledFlag(boolean bool) {
        enabledFlag.set(bool);
    }

    public static boolean isEnabledFlag() {
        return enabledFlag.get();
    }

    /**
     * Never returns null: a missing value or one that fails to parse yields
     * SignConfig.getDefault(). Only JsonSyntaxException is caught around the parse.
     */
    public static SignConfig getIrcGeneralInfo() {
        String str = null;

        try {
            str = prefs.getString("RespIrcGeneralInfo_v1", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmptyV2(str)) {
            return SignConfig.getDefault();
        }
        SignConfig model = null;
        try {
            model = JsonUtil.getGson().fromJson(str, SignConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (model == null) {
            model = SignConfig.getDefault();
        }
        return model;
    }

    public static void setIrcGeneralInfo(SignConfig value) {
        try {
            // Serializes whatever is passed, null included, which Gson writes as the text null;
            // getIrcGeneralInfo then parses that to null and returns its default.
            String str = JsonUtil.getGson().toJson(value);
            prefs.edit().putString("RespIrcGeneralInfo_v1", str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String WIDGET_THEME_ID_KEY = "KEY_WIDGET_THEME_ID";

    public static void setWidgetThemeId(int value) {
        try {
            prefs.edit().putInt(WIDGET_THEME_ID_KEY, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getWidgetThemeId() {
        // Returns 0 when unset or when reading throws.
        int value = 0;
        try {
            value = prefs.getInt(WIDGET_THEME_ID_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static final String WIDGET_DATA_LAST_TIME_KEY = "KEY_WIDGET_DATA_LAST_TIME";

    public static void setWidgetDataLastTime() {
        // Stores today's date as yyyy-MM-dd; getLastRefreshDate returns that text or an empty
        // string, so callers compare dates as strings in the same format.
        String str = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd");
        try {
            prefs.edit().putString(WIDGET_DATA_LAST_TIME_KEY, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLastRefreshDate() {
        String str = "";
        try {
            str = prefs.getString(WIDGET_DATA_LAST_TIME_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static final String WIDGET_FLAG_FROM_V1_KEY = "KEY_WIDGET_FLAG_FROM_V1";

    public static boolean isWidgetFlagFromV1() {
        try {
            return prefs.getBoolean(WIDGET_FLAG_FROM_V1_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setWidgetFlagFromV1(boolean value) {
        try {
            prefs.edit().putBoolean(WIDGET_FLAG_FROM_V1_KEY, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key is the user id followed by a fixed suffix, so each user's flag is separate; a null id is
     * joined as the text null.
     */
    public static void setFollowWechat(String user_id, boolean boolValue) {
        try {
            prefs.edit().putBoolean(user_id + "_follow_wechat", boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFollowWechat(String user_id) {
        try {
            return prefs.getBoolean(user_id + "_follow_wechat", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final String CARTOON_SCREEN_ORIENTATION_KEY = "KEY_CARTOON_READER_SCREEN_ORIENTATION";

    public static void setCartoonScreenOrientation(boolean landscape) {
        try {
            prefs.edit().putBoolean(CARTOON_SCREEN_ORIENTATION_KEY, landscape).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true when unset or when reading fails.
     */
    public static boolean getCartoonScreenOrientation() {
        try {
            return prefs.getBoolean(CARTOON_SCREEN_ORIENTATION_KEY, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private static final String CARTOON_BROWSE_MODE_KEY = "KEY_CARTOON_READER_BROWSE_MODE";

    public static void setCartoonBrowseMode(boolean browse) {
        try {
            prefs.edit().putBoolean(CARTOON_BROWSE_MODE_KEY, browse).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the value saved by setCartoonBrowseMode: false when unset, but true when reading
     * throws.
     */
    public static boolean isRollMode() {
        try {
            return prefs.getBoolean(CARTOON_BROWSE_MODE_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static final String CARTOON_GUIDE_SHOWED_KEY = "KEY_CARTOON_READING_GUIDE_IS_SHOWED_V2";

    public static boolean isCartoonReadingGuideShowed() {
        try {
            return prefs.getBoolean(CARTOON_GUIDE_SHOWED_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * One-way flag: only true is written.
     */
    public static void setCartoonReadingGuideShowed() {
        try {
            prefs.edit().putBoolean(CARTOON_GUIDE_SHOWED_KEY, true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String CARTOON_GUIDE_STRIP_KEY = "KEY_CARTOON_READING_GUIDE_IS_SHOWED_strip";

    /**
     * Separate key from the first guide flag, so the two guides are tracked on their own.
     */
    public static boolean isCartoonReadingGuideStripShowed() {
        try {
            return prefs.getBoolean(CARTOON_GUIDE_STRIP_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void setCartoonReadingGuideStripShowed() {
        try {
            prefs.edit().putBoolean(CARTOON_GUIDE_STRIP_KEY, true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String SHELF_BANNER_KEY = "KEY_SHELF_BANNER";

    /**
     * Stores today's date as yyyy-MM-dd; after this, isShelfBannerNotToday gives false until the
     * date changes.
     */
    public static void setShelfBannerToday() {
        Long now = System.currentTimeMillis();
        String curDate = DateUtils.formatDateV2(now, "yyyy-MM-dd");
        prefs.edit().putString(SHELF_BANNER_KEY, curDate).commit();
    }

    /**
     * True when the stored date differs from today, including when nothing is stored yet; with the
     * banner saved on one day, the first call on the next day returns true again.
     */
    public static boolean isShelfBannerNotToday() {
        long now = System.currentTimeMillis();
        String curDate = DateUtils.formatDateV2(now, "yyyy-MM-dd");
        String saveStr = prefs.getString(SHELF_BANNER_KEY, "");
        return !curDate.equals(saveStr);
    }

    private static final String BFR_GUIDE_TIPS_PREFIX = "KEY_BFR_GUIDE_TIPS_STATUS_";

    /**
     * One flag per type number, keyed by the prefix followed by the int, so each type is tracked
     * separately.
     */
    public static void setBfrGuideTipsShown(int type) {
        try {
            prefs.edit().putBoolean(BFR_GUIDE_TIPS_PREFIX + type, true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBfrGuideTipsShown(int type) {
        try {
            return prefs.getBoolean(BFR_GUIDE_TIPS_PREFIX + type, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final String WELFARE_GUIDE_STATUS_KEY = "KEY_WELFARE_GUIDE_STATUS";

    public static boolean isWelfareGuideShown() {
        try {
            return prefs.getBoolean(WELFARE_GUIDE_STATUS_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the result of commit, true when the write reached disk, and false when it failed or
     * threw.
     */
    public static boolean setWelfareGuideStatus(boolean boolValue) {
        try {
            return prefs.edit().putBoolean(WELFARE_GUIDE_STATUS_KEY, boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final String WELFARE_GOLD_BEAN_WINDOW_KEY = "KEY_WELFARE_GOLD_BEAN_WINDOW_STATUS";

    public static boolean isWelfareGoldBeanWindowShown() {
        try {
            return prefs.getBoolean(WELFARE_GOLD_BEAN_WINDOW_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setWelfareGoldBeanWindowStatus(boolean boolValue) {
        try {
            prefs.edit().putBoolean(WELFARE_GOLD_BEAN_WINDOW_KEY, boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefix for the per-user VipDiscount record; the full key is lowercased, so user ids that
     * differ only in letter case share one record.
     */
    private static final String READ_DURATION_RECORD_PREFIX = "__RD__";

    /**
     * Needs a stored user with an id; returns null when there is no user, no stored record, or the
     * JSON does not parse.
     */
    public static VipDiscount getRechargeDiscount() {
        User user = getUserInfo();
        if (user == null || StringUtils.isEmptyV2(user.getUserID())) {
            return null;
        }
        String key = StringUtils.toLowerCase(READ_DURATION_RECORD_PREFIX + user.getUserID());
        String json = prefs.getString(key, null);
        if (StringUtils.isEmptyV2(json)) {
            return null;
        }
        VipDiscount discount = null;
        try {
            discount = JsonUtil.getGson().fromJson(json, VipDiscount.class);
        } catch (Exception e) {
        }

        return discount;
    }

    /**
     * Null values and a missing user are ignored; the record goes under the same lowercased
     * per-user key that getRechargeDiscount reads.
     */
    public static void saveDiscount(VipDiscount value) {
        if (value == null) {
            return;
        }
        User user = getUserInfo();
        if (user == null || StringUtils.isEmptyV2(user.getUserID())) {
            return;
        }
        String key = StringUtils.toLowerCase(READ_DURATION_RECORD_PREFIX + user.getUserID());
        try {
            prefs.edit().putString(key, JsonUtil.getGson().toJson(value)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read, modify, write: loads the current user's discount, calls invalid() on it and saves it
     * back, with nothing written when there is no user or no record. getUserInfo is called up to
     * three times along the way.
     */
    public static void invalidateReadDurationRecord() {
        try {
            User user = getUserInfo();
            if (user == null || StringUtils.isEmptyV2(user.getUserID())) {
                return;
            }
            VipDiscount info = getRechargeDiscount();
            if (info != null) {
                info.invalid();
                saveDiscount(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String RECHARGE_KEY_PREFIX = "recharge_";

    /**
     * Per-user flag under recharge_ plus the id, lowercased; this is a different key from the
     * uid-then-recharge key used by isRecharged. False when no user with an id is stored or
     * reading fails.
     */
    public static boolean isRechargedByUser() {
        try {
            User user = getUserInfo();
            if (user == null || StringUtils.isEmptyV2(user.getUserID())) {
                return false;
            }
            String key = StringUtils.toLowerCase(RECHARGE_KEY_PREFIX + user.getUserID());
            return prefs.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Skips the write without notice when no user with an id is stored.
     */
    public static void setRechargedByUser(boolean boolValue) {
        try {
            User user = getUserInfo();
            if (user == null || StringUtils.isEmptyV2(user.getUserID())) {
                return;
            }
            String key = StringUtils.toLowerCase(RECHARGE_KEY_PREFIX + user.getUserID());
            prefs.edit().putBoolean(key, boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String NEW_USER_RECHARGE_DISCOUNT_DATE_KEY = "KEY_NEW_USER_RECHARGE_DISCOUNT_LAST_DATE_20180507";

    /**
     * True only when setNewUserDiscountToday ran on the same calendar day, comparing yyyy-MM-dd
     * strings.
     */
    public static boolean isNewUserDiscountToday() {
        try {
            String last = prefs.getString(NEW_USER_RECHARGE_DISCOUNT_DATE_KEY, "");
            String curDay = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd");
            return curDay.equals(last);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setNewUserDiscountToday() {
        try {
            String today = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd");
            prefs.edit().putString(NEW_USER_RECHARGE_DISCOUNT_DATE_KEY, today).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String APPRENTICE_CONFIG_KEY = "KEY_APPRENTICE_CONFIG_INFO";

    /**
     * Serializes the value as given; on failure the error is printed and the previous record
     * stays.
     */
    public static void setApprenticeConfig(InviteInfo value) {
        try {
            String json = JsonUtil.getGson().toJson(value);
            prefs.edit().putString(APPRENTICE_CONFIG_KEY, json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the default record when nothing is stored or parsing throws; stored JSON null
     * parses to null and is returned as null.
     */
    public static InviteInfo getApprenticeConfig() {
        try {
            String json = prefs.getString(APPRENTICE_CONFIG_KEY, "");
            if (StringUtils.isEmptyV2(json)) {
                return InviteInfo.getDefaultApprenticeConfigInfo();
            }
            Type TYPE = new TypeToken<InviteInfo>() {
            }.getType();
            return JsonUtil.getGson().fromJson(json, TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return InviteInfo.getDefaultApprenticeConfigInfo();
    }

    private static final String ADVERT_GDT_KEY = "KEY_HAS_ADVERT_GDT_20180803";

    public static boolean hasAdvertGdt() {
        try {
            return prefs.getBoolean(ADVERT_GDT_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setAdvertGdt(boolean boolValue) {
        try {
            prefs.edit().putBoolean(ADVERT_GDT_KEY, boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String CODE_SHI_TU_REGISTED_KES = "is_code_shi_tu_registed_v1";

    public static boolean isCodeShiTuRegistered() {
        return prefs.getBoolean(CODE_SHI_TU_REGISTED_KES, false);
    }

    public static void setCodeShiTuRegistered() {
        // Returns quietly before initInstallTime has opened the file; the flag is one-way.
        if (prefs == null) {
            return;
        }
        try {
            prefs.edit().putBoolean(CODE_SHI_TU_REGISTED_KES, true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String SOFT_KEYBOARD_HEIGHT_KEY = "KeySoftKeyboardHeight";

    /**
     * Returns the default 488 both when unset and when prefs is not open.
     */
    public static int getSoftKeyboardHeight() {
        if (prefs != null) {
            return prefs.getInt(SOFT_KEYBOARD_HEIGHT_KEY, 488);
        }
        return 488;
    }

    public static void setSoftKeyboardHeight(int height) {
        if (prefs != null) {
            try {
                prefs.edit().putInt(SOFT_KEYBOARD_HEIGHT_KEY, height).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final String ADVERT_CONFIG_KEY = "KEY_ADVERT_CONFIG_MODEL_20180920";

    /**
     * The stored config is read only while hasAdvertGdt is true; when that flag is false, nothing
     * is stored, or parsing fails, the result is AdConfig2.getEmptyInstance().
     */
    public static AdConfig2 getAdvertConfig() {
        AdConfig2 config = null;
        try {
            boolean status = PreferenceStore.hasAdvertGdt();
            if (status) {
                String infoModelString = prefs.getString(ADVERT_CONFIG_KEY, null);
                if (StringUtils.isNotEmptyV2(infoModelString)) {
                    config = JsonUtil.getGson().fromJson(infoModelString, AdConfig2.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config == null) {
            config = AdConfig2.getEmptyInstance();
        }

        return config;
    }

    /**
     * Null is ignored. Saving a config does not set the hasAdvertGdt flag, so getAdvertConfig
     * keeps returning the empty instance until setAdvertGdt(true) is stored.
     */
    public static void setAdvertConfig(AdConfig2 infoModel) {
        if (infoModel == null) {
            return;
        }
        try {
            String infoModelJsonString = JsonUtil.getGson().toJson(infoModel);
            prefs.edit().putString(ADVERT_CONFIG_KEY, infoModelJsonString).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String ADVERT_TIPS_ALERTED_KEY = "KEY_ADVERT_TIPS_IS_ALERTED";

    public static boolean isAdvertTipsAlerted() {
        try {
            return prefs.getBoolean(ADVERT_TIPS_ALERTED_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setAdvertTipsAlerted() {
        try {
            prefs.edit().putBoolean(ADVERT_TIPS_ALERTED_KEY, true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String PERMISSION_REQUEST_COUNT_KEY = "KEY_PERMISSON_REQUEST_COUNT_v2";

    /**
     * Returns the new count: with 2 stored, 3 is written and returned; if the write throws, 0 is
     * returned.
     */
    public static int incrementPermissionRequestCount() {
        int count = 0;
        try {
            int current = getPermissionRequestCount();
            prefs.edit().putInt(PERMISSION_REQUEST_COUNT_KEY, current + 1).commit();
            count = current + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public static int getPermissionRequestCount() {
        int count = 0;
        try {
            count = prefs.getInt(PERMISSION_REQUEST_COUNT_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    private static final String STATEMENT_POP_PREFIX = "KEY_DISPLAY_STATEMENT_POP_";

    /**
     * One flag per page id, keyed by the prefix followed by the id.
     */
    public static void setStatementPopShown(String pageId, boolean boolValue) {
        try {
            prefs.edit().putBoolean(STATEMENT_POP_PREFIX + pageId, boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isStatementPopShown(String pageId) {
        boolean status = false;

        try {
            status = prefs.getBoolean(STATEMENT_POP_PREFIX + pageId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    private static final String READ_CONFIG_KEY = "KEY_READ_CONFIG";

    /**
     * The raw JSON is stored without checking; getRewardConfig falls back to the default when it
     * does not parse.
     */
    public static void setReadConfig(String json) {
        try {
            prefs.edit().putString(READ_CONFIG_KEY, json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text saved by setReadConfig under the same key; empty, unparsable or JSON null
     * text all yield RewardConfig.loadDefaultConfig().
     */
    public static RewardConfig getRewardConfig() {
        RewardConfig config = null;
        try {
            String json = prefs.getString(READ_CONFIG_KEY, "");
            if (StringUtils.isNotEmptyV2(json)) {
                Type TYPE = new TypeToken<RewardConfig>() {
                }.getType();
                config = JsonUtil.getGson().fromJson(json, TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == config) {
            return RewardConfig.loadDefaultConfig();
        }

        return config;
    }

    private static final String READ_TIME_INFO_KEY = "KEY_READ_TIME_INFO";

    /**
     * 设置读书小时显示相关信息
     *
     * @param dailyStats
     */
    public static void setReadTimeInfo(DailyStats dailyStats) {
        // Replaces the whole record; a null dailyStats stores the text null, which getReadTimeInfo
        // parses back to null.
        String json = JsonUtil.getGson().toJson(dailyStats);
        prefs.edit().putString(READ_TIME_INFO_KEY, json).commit();
    }

    /**
     * Adds the posted gold coin and number to the stored record and replaces its date, max time
     * and space time: stored coin 10 and number 3 with a post of 5 and 2 give 15 and 5. With no
     * stored record the post is saved as is. dailyStatsPost must be non-null.
     */
    public static void mergeReadTimeInfo(DailyStats dailyStatsPost) {
        String json = "";
        DailyStats dailyStats = getReadTimeInfo();
        if (dailyStats != null) {
            dailyStats.plusCoin(dailyStatsPost.getGoldCoin());
            dailyStats.plusNumber(dailyStatsPost.getNumber());
            dailyStats.setDate(dailyStatsPost.getDate());
            dailyStats.setMaxTime(dailyStatsPost.getMaxTime());
            dailyStats.setSpaceTime(dailyStatsPost.getSpaceTime());
            json = JsonUtil.getGson().toJson(dailyStats);
        } else {
            json = JsonUtil.getGson().toJson(dailyStatsPost);
        }
        prefs.edit().putString(READ_TIME_INFO_KEY, json).commit();
    }

    /**
     * Moves the posted number into the upload count, zeroes the pending number and gold coin, and
     * takes date, max time and space time from the post; a post with number 5 raises the upload
     * count by 5 and leaves number 0. With no stored record the post is saved unchanged, its
     * number not zeroed.
     */
    public static void accumulateUploadReadTime(DailyStats dailyStatsPost) {
        String json = "";
        DailyStats dailyStats = getReadTimeInfo();
        if (dailyStats != null) {
            dailyStats.plusUploadCount(dailyStatsPost.getNumber());
            dailyStats.setNumber(0);
            dailyStats.setGoldCoin(0);
            dailyStats.setDate(dailyStatsPost.getDate());
            dailyStats.setMaxTime(dailyStatsPost.getMaxTime());
            dailyStats.setSpaceTime(dailyStatsPost.getSpaceTime());
            json = JsonUtil.getGson().toJson(dailyStats);
        } else {
            json = JsonUtil.getGson().toJson(dailyStatsPost);
        }
        prefs.edit().putString(READ_TIME_INFO_KEY, json).commit();
    }

    /**
     * Returns null when nothing is stored or parsing fails, which mergeReadTimeInfo and
     * accumulateUploadReadTime treat as no earlier record.
     */
    public static DailyStats getReadTimeInfo() {
        String json = prefs.getString(READ_TIME_INFO_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type TYPE = new TypeToken<DailyStats>() {
        }.getType();
        DailyStats dailyStats = null;
        try {
            dailyStats = JsonUtil.getGson().fromJson(json, TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dailyStats;
    }

    private static final String READ_TIME_CURRENT_USER_ID_KEY = "KEY_READ_TIME_CURRENT_USER_ID";

    /**
     * 设置读书时长信息对应的当前用户id
     *
     * @param userId
     */
    public static void setReadTimeCurrentUserId(String userId) {
        // Records which user the read time record belongs to; the record itself sits under one
        // shared key, not a per-user one.
        prefs.edit().putString(READ_TIME_CURRENT_USER_ID_KEY, userId).commit();
    }

    /**
     * 获取读书时长信息对应的当前用户id
     *
     * @return
     */
    public static String getReadTimeCurrentUserId() {
        return prefs.getString(READ_TIME_CURRENT_USER_ID_KEY, "");
    }

    private static final String BOOK_KEY_DOWNLOADED_PREFIX = "k_bk_id_";

    public static boolean isBookKeyDownloaded(String bookId) {
        // The full key is lowercased, so book ids that differ only in letter case share one flag.
        String key = StringUtils.toLowerCase(BOOK_KEY_DOWNLOADED_PREFIX + bookId);
        return prefs.getBoolean(key, false);
    }

    public static void setBookKeyDownloaded(String bookId) {
        String key = StringUtils.toLowerCase(BOOK_KEY_DOWNLOADED_PREFIX + bookId);
        prefs.edit().putBoolean(key, true).commit();
    }

    private static final String VIVO_TOAST_STATUS_KEY = "KEY_VIVO_TOAST_STATUS";

    public static void setVivoToastStatus(int status) {
        try {
            if (prefs != null) {
                prefs.edit().putInt(VIVO_TOAST_STATUS_KEY, status).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getVivoToastStatus() {
        int status = 0;
        try {
            // Returns 0 when prefs is not open, when unset, or when reading throws.
            if (prefs != null) {
                status = prefs.getInt(VIVO_TOAST_STATUS_KEY, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * 免广告到期时间
     */
    private static final String NO_ADV_EXPIRE_TIME_KEY = "KEY_NO_ADV_EXPIRE_TIME";

    /**
     * Delegates to AdFreeStateTask instead of reading this file; any exception gives false.
     */
    public static boolean isNeedShowAdv2() {
        try {
            return AdFreeStateTask.getAdState().isNeedShowAdv();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stored as text in whatever format the caller uses; nothing here parses it.
     */
    public static void setNoAdvExpireTime(String time) {
        try {
            prefs.edit().putString(NO_ADV_EXPIRE_TIME_KEY, time).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNoAdvExpireTime() {
        String time = "";
        try {
            time = prefs.getString(NO_ADV_EXPIRE_TIME_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    private static final String WATCH_REWARD_AD_FIRST_KEY = "KEY_WATCH_REWARD_VIDEO_AD_FIRST";
    private static final String WATCH_REWARD_AD_PRIVILEGE_KEY = "KEY_WATCH_REWARD_VIDEO_AD_PRIVILEGE";
    private static final String WATCH_REWARD_PRIVILEGE_OVERPLUS_KEY = "KEY_WATCH_REWARD_VIDEO_PRIVILEGE_OVERPLUS";

    public static void setWatchRewardVideoAdFirst(boolean boolValue) {
        try {
            prefs.edit().putBoolean(WATCH_REWARD_AD_FIRST_KEY, boolValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWatchRewardVideoAdFirst() {
        try {
            return prefs.getBoolean(WATCH_REWARD_AD_FIRST_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setWatchRewardVideoPrivilege(long longValue) {
        try {
            prefs.edit().putLong(WATCH_REWARD_AD_PRIVILEGE_KEY, longValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getWatchRewardVideoPrivilege() {
        try {
            return prefs.getLong(WATCH_REWARD_AD_PRIVILEGE_KEY, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }

    public static void incrementRewardVideoOverplus() {
        try {
            // Stores one more than getRewardVideoOverplus returns, so 0 stored becomes 1; written
            // with apply.
            int count = getRewardVideoOverplus();
            prefs.edit().putInt(WATCH_REWARD_PRIVILEGE_OVERPLUS_KEY, count + 1).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setRewardVideoOverplus(int count) {
        try {
            prefs.edit().putInt(WATCH_REWARD_PRIVILEGE_OVERPLUS_KEY, count).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 when unset, and -1 only when reading throws, so callers can tell a failed read from an
     * empty count.
     */
    public static int getRewardVideoOverplus() {
        try {
            return prefs.getInt(WATCH_REWARD_PRIVILEGE_OVERPLUS_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
    private static final String NO_ADV_EXPIRE_TIME_BY_LOOK_VIDEO_KEY = "KEY_NO_ADV_EXPIRE_TIME_BY_LOOK_VIDEO";
    private static final String NO_ADV_WATCH_NUM_KEY = "KEY_NO_ADV_WATCH_NUM_BY_LOOK_VIDEO";

    /**
     * True while the deadline saved by initInstallTime lies in the future; false when no deadline
     * was stored, since 0 is never later than the current time, or when prefs is not open.
     */
    public static boolean isInstallWithin3Days(){
        if(prefs == null){
            return false;
        }

        boolean flag1 = false;
        try {
            long time = prefs.getLong("key_user_install_time_3days", 0);
            if (time > System.currentTimeMillis()) {
                flag1 = true;
            }
        }catch(Exception e){
            flag1 = false;
            e.printStackTrace();
        }

        return flag1;
    }

    /**
     * Converts the ms timestamp to a yyyy-MM-dd HH:mm:ss string before saving, so
     * getNoAdvExpireTimeByLookVideo returns text at second precision, not a long.
     */
    public static void setNoAdvExpireTimeByLookVideo(long timeMis) {
        try {
            String time = DateUtils.formatDateV2(timeMis, "yyyy-MM-dd HH:mm:ss");
            prefs.edit().putString(NO_ADV_EXPIRE_TIME_BY_LOOK_VIDEO_KEY, time).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNoAdvExpireTimeByLookVideo() {
        String time = "";
        try {
            time = prefs.getString(NO_ADV_EXPIRE_TIME_BY_LOOK_VIDEO_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    public static void incrementNoAdvWatchNum() {
        try {
            // Stores one more than getNoAdvWatchNum returns, so 4 stored becomes 5; written with
            // apply.
            int count = getNoAdvWatchNum();
            prefs.edit().putInt(NO_ADV_WATCH_NUM_KEY, count + 1).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getNoAdvWatchNum() {
        try {
            return prefs.getInt(NO_ADV_WATCH_NUM_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static void setNoAdvWatchNum(int value){
        try {
            prefs.edit().putInt(NO_ADV_WATCH_NUM_KEY, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String USE_AND_SERVER_AGREEMENT_KEY = "KEY_USE_AND_SERVER_AGREEMENT_STATUS";

    /**
     * Defaults to true, so it reads as accepted until setUseAndServerAgreementStatus(false) is
     * saved; false comes back only when reading throws.
     */
    public static boolean isUseAndServerAgreementAccepted() {
        try {
            return prefs.getBoolean(USE_AND_SERVER_AGREEMENT_KEY,true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void setUseAndServerAgreementStatus(boolean boolValue) {
        try {
            prefs.edit().putBoolean(USE_AND_SERVER_AGREEMENT_KEY, boolValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String GOOGLE_FACEBOOK_REWARD_COUNT_KEY = "KEY_GOOGLE_FACEBOOK_REWARD_COUNT_V2";

    /**
     * Adds one to the count for the day as returned by getGoogleFacebookRewardCount; on the first
     * call of a new day that getter returns 0 and records the date, so 1 is stored.
     */
    public static void incrementGoogleFacebookRewardCount() {
        try {
            int count = getGoogleFacebookRewardCount();
            prefs.edit().putInt(GOOGLE_FACEBOOK_REWARD_COUNT_KEY, count + 1).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Daily counter: the count key is read only when the stored date equals today as yyyy-MM-dd.
     * On any other day it saves today's date with apply and returns 0, leaving the count key
     * unchanged until a following increment overwrites it.
     */
    public static int getGoogleFacebookRewardCount() {
        int count = 0;
        try {
            String date = prefs.getString("key_google_facebook_reward_date_v2", "");
            String today = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd");
            if (today.equals(date)) {
                count = prefs.getInt(GOOGLE_FACEBOOK_REWARD_COUNT_KEY, 0);
            } else {
                prefs.edit().putString("key_google_facebook_reward_date_v2", today).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private static final String GLOBAL_SERVER_CONFIG_KEY = "KEY_GLOBAL_SERVER_CONFIG";
    /**
     * Set only by setGlobalServerConfig; until then getGlobalServerConfig parses the stored JSON
     * on each call.
     */
    private static volatile AppSettings globalServerConfigCache = null;

    /**
     * Does not return null: empty, unreadable or unparsable data gives a new AppSettings, which is
     * not cached.
     */
    public static AppSettings getGlobalServerConfig() {
        if (globalServerConfigCache != null) {
            return globalServerConfigCache;
        }
        AppSettings model = null;
        String str = null;
        try {
            str = prefs.getString(GLOBAL_SERVER_CONFIG_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isNotEmptyV2(str)) {
            try {
                Type TYPE = new TypeToken<AppSettings>() {
                }.getType();
                model = JsonUtil.getGson().fromJson(str, TYPE);
            } catch (Exception e) {
            }
        }
        if (model == null) {
            model = new AppSettings();
        }
        return model;
    }

    public static void setGlobalServerConfig(AppSettings value) {
        if (value == null) {
            return;
        }
        try {
            String json = JsonUtil.getGson().toJson(value);
            // The cache is set before the commit, so later reads return this object even if the
            // disk write fails.
            globalServerConfigCache = value;
            prefs.edit().putString(GLOBAL_SERVER_CONFIG_KEY, json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String FREE_READ_TIME_DATE_KEY = "KEY_GET_FREE_READ_TIME_BY_DATE";

    /**
     * today must be in the same format the caller passed to setFreeReadTimeDate, since the two are
     * compared as plain strings.
     */
    public static boolean isFreeReadTimeToday(String today) {
        try {
            String date = prefs.getString(FREE_READ_TIME_DATE_KEY, "");
            if (date.equals(today)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setFreeReadTimeDate(String date) {
        try {
            prefs.edit().putString(FREE_READ_TIME_DATE_KEY, date).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isReadingGuideShown() {
        if (prefs != null) {
            // The fixed key goes through StringUtils.toLowerCase on both read and write, so the
            // two always use the same key.
            String key = StringUtils.toLowerCase("usr_reading_guide_show_ed");
            return prefs.getBoolean(key, false);
        }
        return false;
    }

    public static void setReadingGuideShown() {
        if (prefs != null) {
            String key = StringUtils.toLowerCase("usr_reading_guide_show_ed");
            prefs.edit().putBoolean(key, true).commit();
        }
    }

    private static final String GOOGLE_REWARD_SURPLUS_KEY = "GOOGLE_REWARD_VIDEO_FREE_READ_SURPLUS_NUMBER";
    public static void setGoogleRewardVideoSurplus(int number) {
        if (prefs != null) {
            // Ignored while prefs is not open.
            prefs.edit().putInt(GOOGLE_REWARD_SURPLUS_KEY, number).commit();
        }
    }

    public static int getGoogleRewardVideoSurplus() {
        if (prefs != null) {
            // Default 50 when unset or when prefs is not open.
            return prefs.getInt(GOOGLE_REWARD_SURPLUS_KEY, 50);
        }
        return 50;
    }

    private static final String FACEBOOK_REWARD_SURPLUS_KEY = "FACEBOOK_REWARD_VIDEO_FREE_READ_SURPLUS_NUMBER";
    public static void setFacebookRewardVideoSurplus(int number) {
        if (prefs != null) {
            prefs.edit().putInt(FACEBOOK_REWARD_SURPLUS_KEY, number).commit();
        }
    }

    /**
     * Same shape as the Google value, with its own key and the same default of 50.
     */
    public static int getFacebookRewardVideoSurplus() {
        if (prefs != null) {
            return prefs.getInt(FACEBOOK_REWARD_SURPLUS_KEY, 50);
        }
        return 50;
    }

    private static final String SPLASH_TIMES_KEY = "SPLASH_TIMES";

    public static void setSplashTimes(int times) {
        if (prefs != null) {
            prefs.edit().putInt(SPLASH_TIMES_KEY, times).commit();
        }
    }

    public static int getSplashTimes() {
        // Returns 0 before any splash count has been saved.
        return prefs.getInt(SPLASH_TIMES_KEY, 0);
    }

    private static final String deep_link_param_key = "deep_link_param_20200716";
    public static ActiveReport getDeepLinkParam() {
        // Returns null when prefs is not open, nothing is stored, or parsing fails.
        if(prefs == null){
            return null;
        }
        ActiveReport result = null;
        String json = prefs.getString(deep_link_param_key, null);
        if(StringUtils.isEmptyV2(json)){
            return null;
        }

        try {
            result = JsonUtil.getGson().fromJson(json, ActiveReport.class);
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }
    public static void setDeepLinkParam(ActiveReport item){
        // Null items and an unopened prefs are ignored; written with apply, so the disk write
        // happens in the background.
        if(prefs == null || item  == null) {
            return;
        }
        try{
            String json = JsonUtil.getGson().toJson(item);
            prefs.edit().putString(deep_link_param_key, json).apply();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static final String SESSION_ACTIVE_KEY = "KEY_SESSION_ACTIVE";

    public static boolean isSessionActive() {
        // False until setSessionActive(true) is stored.
        return prefs.getBoolean(SESSION_ACTIVE_KEY, false);
    }

    public static void setSessionActive(boolean active) {
        prefs.edit().putBoolean(SESSION_ACTIVE_KEY, active).commit();
    }

    private static final String APP_RUNNING_KEY = "KEY_APP_RUNNING";

    public static void setAppRunning(boolean running) {
        // Written with commit, so the value is on disk before the call returns.
        prefs.edit().putBoolean(APP_RUNNING_KEY, running).commit();
    }

    private static final String LOGIN_CHECKED_KEY = "KEY_LOGIN_CHECKED_TIME";

    /**
     * Records when the login state was last confirmed with the server.
     */
    public static void markLoginChecked() {
        prefs.edit().putLong(LOGIN_CHECKED_KEY, System.currentTimeMillis()).commit();
    }

    private static final String BRIGHTNESS_KEY = "KEY_READER_BRIGHTNESS";

    public static void setBrightness(float brightness) {
        // Separate key from setReaderPageLightness, though both store a float.
        prefs.edit().putFloat(BRIGHTNESS_KEY, brightness).commit();
    }

    private static final String NEW_USER_PACKET_SHOWN_KEY = "KEY_NEW_USER_PACKET_SHOWN";

    public static void setNewUserPacketShown(boolean shown) {
        prefs.edit().putBoolean(NEW_USER_PACKET_SHOWN_KEY, shown).commit();
    }

    /**
     * A user counts as new until the new-user red packet has been shown.
     */
    public static boolean isNewUser() {
        // Because the value is negated, storing setNewUserPacketShown(false) makes the user count
        // as new again.
        return !prefs.getBoolean(NEW_USER_PACKET_SHOWN_KEY, false);
    }
}
