/*
 * Models one tracked event that ORMLite stores as a row of table tj_stat_record. getNewInstance
 * fills the trigger time, network type, a random row id and the user id; callers then set page,
 * action and target and gather extra values with the add methods into two in-memory maps. Those
 * maps are not table columns, so setupParams must run before the row is stored: it merges them
 * into the pageParams and actionParams JSON strings and adds context such as ran_id, create_time,
 * locale and device info. The get...ParamValue methods read the same merged view without changing
 * state.
 */
package app.event;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.kk.base.SupperApplication;
import com.zalratec.model.ActiveReport;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;
import com.app.util.DeviceInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.util.JsonUtil;
import app.util.NetworkUtil;
import app.util.StringUtils;

import org.json.JSONObject;

/**
 * 操作埋点对象
 */
@DatabaseTable(tableName = "tj_stat_record")
public class StatRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key column rid; getNewInstance sets a random UUID, and setupParams fills it with the
     * ran_id it generates only when it is still empty.
     */
    @DatabaseField(columnName = "rid", id = true)
    private String tempRid;

    //服务端数据库的用户id
    @DatabaseField(columnName = "userId")
    private String userId;

    @DatabaseField(columnName = "bookId")
    private String bookId;

    @DatabaseField(columnName = "action")
    private String action;

    /**
     * Epoch milliseconds kept as a decimal string; setupParams parses it with Long.valueOf to get
     * create_time.
     */
    @DatabaseField(columnName = "triggerTime")
    private String triggerTime;

    /**
     * Holds the value after PageNames.getPageTextByAuto conversion, since setPage passes its
     * argument through it; setParentPage and setTarget do the same for their fields.
     */
    @DatabaseField(columnName = "page")
    private String page;

    @DatabaseField(columnName = "parentPage")
    private String parentPage;

    /**
     * Gson reads and writes this under the JSON name parentParams while the table column stays
     * parentPageParams.
     */
    @SerializedName("parentParams")
    @DatabaseField(columnName = "parentPageParams")
    private String parentPageParams;

    /**
     * Not table columns: these lazily created maps only reach storage once setupParams folds them
     * into actionParams and pageParams, and they are never cleared afterwards.
     */
    private Map<String, Object> actionMap = null;
    private Map<String, Object> pageMap = null;

    /**
     * JSON object text; setupParams rewrites it with the merged page map plus context keys.
     */
    @DatabaseField(columnName = "pageParams")
    private String pageParams;

    @DatabaseField(columnName = "actionParams")
    private String actionParams;

    @DatabaseField(columnName = "target")
    private String target;

    @DatabaseField(columnName = "network")
    private String network;

    /**
     * Status, upload count, upload time and create time start at 0 and are only stored and
     * returned here; nothing in this class changes them beyond their setters.
     */
    @DatabaseField(columnName = "status")
    private int tempStatus = 0;

    @DatabaseField(columnName = "upload_count")
    private int tempSubmitCount = 0;

    @DatabaseField(columnName = "upload_time")
    private long tempSubmitTime = 0;

    @DatabaseField(columnName = "create_time")
    private long tempCreateTime = 0;

    /**
     * Not a table column, so a record loaded from the table reads its default true here.
     */
    private boolean tempValid = true;

    //页面类型
    private int tempPageType = 1;


    /**
     * Drops entries with an empty key or a null value; a repeated key replaces the earlier value,
     * so the last call wins.
     */
    public StatRecord addParamForAction(String key, Object value) {
        if (!StringUtils.isEmptyV2(key) && value != null) {
            if (actionMap == null) {
                actionMap = new HashMap<>();
            }
            actionMap.put(key, value);
        }
        return this;
    }

    /**
     * Counts only values added in memory, not those already stored in the actionParams string.
     */
    public int getActionMapSize() {
        return actionMap != null ? actionMap.size() : 0;
    }

    /**
     * Routes each entry through the single-key overload, so the same empty-key and null-value
     * filtering applies; a null or empty map changes nothing.
     */
    public StatRecord addParamForAction(Map<String, Object> paramsMap) {
        if (paramsMap != null && paramsMap.size() != 0) {
            Iterator<String> it = paramsMap.keySet().iterator();
            String key = null;
            while (it.hasNext()) {
                key = it.next();
                addParamForAction(key, paramsMap.get(key));
            }
        }
        return this;
    }

    public StatRecord addParamForPage(String key, Object value) {
        if (!StringUtils.isEmptyV2(key) && value != null) {
            if (pageMap == null) {
                pageMap = new HashMap<>();
            }
            pageMap.put(key, value);
        }
        return this;
    }

    public StatRecord addParamForPage(Map<String, Object> paramsMap) {
        if (paramsMap != null && paramsMap.size() != 0) {
            Iterator<String> it = paramsMap.keySet().iterator();
            String key = null;
            while (it.hasNext()) {
                key = it.next();
                addParamForPage(key, paramsMap.get(key));
            }
        }
        return this;
    }

    /**
     * Same as addParamForPage(Map) for maps with String values, which cannot be passed as
     * Map<String, Object>.
     */
    public StatRecord addParamForPage2(Map<String, String> paramsMap) {
        if (paramsMap != null && paramsMap.size() != 0) {
            Iterator<String> it = paramsMap.keySet().iterator();
            String key = null;
            while (it.hasNext()) {
                key = it.next();
                addParamForPage(key, paramsMap.get(key));
            }
        }
        return this;
    }

    /**
     * 新增页面历史的Map集合记录
     */
    public StatRecord addPageHistoryMap(Map<String, Object> paramsMap){
        // Plain alias of addParamForPage(Map), with the same filtering.
        return addParamForPage(paramsMap);
    }

    /**
     * Both sides follow one pattern: parse the stored JSON string into a map, overlay the
     * in-memory map so its values win on equal keys, convert to a JSONObject and add context.
     * Calling it again re-applies the maps and replaces ran_id with a new UUID.
     */
    public void setupParams() {
        Map<String, Object> paramsMap = new HashMap<>();
        // A parse failure is only logged, which drops the stored values; for example actionParams
        // {"a":"x"} with actionMap a=y, b=z merges to a=y, b=z.
        if (StringUtils.isNotEmptyV2(this.actionParams)) {
            try {
                Map<String, Object> actionHashMap = JsonUtil.getGson().fromJson(this.actionParams, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (actionHashMap != null && actionHashMap.size() > 0) {
                    paramsMap.putAll(actionHashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (actionMap != null && actionMap.size() > 0) {
            paramsMap.putAll(actionMap);
        }

        JSONObject actionObj;
        try {
            // The Gson text is reparsed into an org.json object; if that fails an empty object is
            // used so ran_id and adid are still added.
            actionObj = new JSONObject(JsonUtil.getGson().toJson(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
            actionObj = new JSONObject();
        }
        // One UUID serves as ran_id in the action JSON and as the row id when none was set.
        String ranId = UUID.randomUUID().toString();
        String adId = null;
        // adid comes from the stored deep-link report and is added to both JSON objects only when
        // non-empty.
        ActiveReport activePOJO = PreferenceStore.getDeepLinkParam();
        if (activePOJO != null) {
            adId = activePOJO.getAdId();
        }
        try {
            actionObj.put("ran_id", ranId);
            if (StringUtils.isNotEmptyV2(adId)) {
                actionObj.put("adid", adId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh map keeps action values out of the page JSON.
        paramsMap = new HashMap<>();
        if (StringUtils.isNotEmptyV2(this.pageParams)) {
            try {
                Map<String, Object> pageHashMap = JsonUtil.getGson().fromJson(this.pageParams, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (pageHashMap != null && pageHashMap.size() > 0) {
                    paramsMap.putAll(pageHashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pageMap != null && pageMap.size() > 0) {
            paramsMap.putAll(pageMap);
        }

        JSONObject pageObj;
        try {
            pageObj = new JSONObject(JsonUtil.getGson().toJson(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
            pageObj = new JSONObject();
        }
        // Examples: triggerTime "12345" gives 12345, "0" gives the current time, and null or
        // non-numeric text makes Long.valueOf throw, which also falls back to the current time.
        long ltimes = 0l;
        try {
            ltimes = Long.valueOf(getTriggerTime());
            if (ltimes == 0) {
                ltimes = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ltimes = System.currentTimeMillis();
        }
        // Context keys are put after the merged page values, so they replace equal keys from
        // pageMap; device info entries go in after create_time and country and can replace them.
        // One try covers all puts, so an exception keeps only the keys added before it.
        try {
            pageObj.put("create_time", ltimes);
            pageObj.put("app_type", SettingService.getAppType());
            pageObj.put("app_ver", "1.1.3");
            Locale locale = Locale.getDefault();
            // Both names are localized in the default locale, so en_US gives country "United
            // States_English".
            String country = locale.getDisplayCountry();
            String lang = locale.getDisplayLanguage();

            pageObj.put("country", country + "_" + lang);
            Map<String, String> devInfoMap = DeviceInfo.getInfo();
            // Each device entry becomes a top-level page key.
            if (devInfoMap != null) {
                if (devInfoMap != null && devInfoMap.size() > 0) {
                    Iterator<String> it = devInfoMap.keySet().iterator();
                    String key = null;
                    while (it.hasNext()) {
                        key = it.next();
                        pageObj.put(key, devInfoMap.get(key));
                    }
                }
            }
            if (StringUtils.isNotEmptyV2(adId)) {
                pageObj.put("adid", adId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From here the stored strings hold the merged result, while the maps still hold their
        // values.
        this.pageParams = pageObj.toString();
        this.actionParams = actionObj.toString();

        // getNewInstance always sets an id, so this only fills records made with the plain
        // constructor or whose id was cleared.
        if (StringUtils.isEmptyV2(tempRid)) {
            setTempRid(ranId);
        }
    }

    /**
     * Trigger time is the current epoch milliseconds as text; the user id is the stored user's id,
     * or the app device id when there is no stored user or its id is empty.
     */
    public static StatRecord getNewInstance() {
        StatRecord sRecord = new StatRecord();
        sRecord.setTriggerTime(System.currentTimeMillis() + "");
        sRecord.setNetwork(NetworkUtil.getNetworkType(SupperApplication.getInstance()));
        sRecord.setTempRid(UUID.randomUUID().toString());
        User user = PreferenceStore.getUserInfo();
        String userId = null;
        if (user != null) {
            userId = user.getUserID();
        }
        if (StringUtils.isEmptyV2(userId)) {
            userId = SettingService.getAppDeviceId();
        }
        sRecord.setUserId(userId);
        return sRecord;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getPage() {
        return page;
    }

    /**
     * Returns this for chaining, unlike the other setters except setTempPageType.
     */
    public StatRecord setPage(String page) {
        this.page = PageNames.getPageTextByAuto(page);
        return this;
    }

    public String getParentPage() {
        return parentPage;
    }

    /**
     * Splits on the separator: the first part becomes the converted parent page and the second,
     * when non-empty, parentPageParams; later parts are ignored and without a second part the
     * previous parentPageParams stays. 'Home---===---===---===---{"k":1}' gives a parent page from
     * 'Home' and params {"k":1}. Null or blank input leaves both fields unchanged.
     */
    public void setParentPage(String parentPage) {
        if (parentPage != null && parentPage.trim().length() != 0) {
            // 拆分 参数

            String[] arr = parentPage.split("---===---===---===---");
            this.parentPage = PageNames.getPageTextByAuto(arr[0]);
            String p = null;
            if (arr.length > 1) {
                p = arr[1];
            }
            if (StringUtils.isNotEmptyV2(p)) {
                this.parentPageParams = p;
            }
        }
    }

    public String getPageParams() {
        return pageParams;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = PageNames.getPageTextByAuto(target);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getTempRid() {
        return tempRid;
    }

    public void setTempRid(String tempRid) {
        this.tempRid = tempRid;
    }

    public int getTempSubmitCount() {
        return tempSubmitCount;
    }

    public void setTempSubmitCount(int tempSubmitCount) {
        this.tempSubmitCount = tempSubmitCount;
    }

    public int getTempStatus() {
        return tempStatus;
    }

    public void setTempStatus(int tempStatus) {
        this.tempStatus = tempStatus;
    }

    public long getTempSubmitTime() {
        return tempSubmitTime;
    }

    public void setTempSubmitTime(long tempSubmitTime) {
        this.tempSubmitTime = tempSubmitTime;
    }

    public String getParentPageParams() {
        return parentPageParams;
    }

    public void setParentPageParams(String parentPageParams) {
        this.parentPageParams = parentPageParams;
    }

    public boolean isTempValid() {
        return tempValid;
    }

    public void setTempValid(boolean tempValid) {
        this.tempValid = tempValid;
    }

    public long getTempCreateTime() {
        return this.tempCreateTime;
    }

    public void setTempCreateTime(long tempCreateTime) {
        this.tempCreateTime = tempCreateTime;
    }

    /**
     * Builds the same merged view as setupParams, with in-memory values winning, without changing
     * any field and reparsing actionParams on every call; returns null when the key is absent.
     * After setupParams it also sees ran_id and adid, since those are then in the stored string.
     */
    public Object getActionParamValue(String key) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (StringUtils.isNotEmptyV2(this.actionParams)) {
            try {
                Map<String, Object> actionHashMap = JsonUtil.getGson().fromJson(this.actionParams, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (actionHashMap != null && actionHashMap.size() > 0) {
                    paramsMap.putAll(actionHashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (actionMap != null && actionMap.size() > 0) {
            paramsMap.putAll(actionMap);
        }
        return paramsMap.get(key);
    }

    /**
     * Page-side counterpart; context keys such as create_time appear only after setupParams has
     * written them into pageParams.
     */
    public Object getPageParamValue(String key) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (StringUtils.isNotEmptyV2(this.pageParams)) {
            try {
                Map<String, Object> pageHashMap = JsonUtil.getGson().fromJson(this.pageParams, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (pageHashMap != null && pageHashMap.size() > 0) {
                    paramsMap.putAll(pageHashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pageMap != null && pageMap.size() > 0) {
            paramsMap.putAll(pageMap);
        }
        return paramsMap.get(key);
    }

    /**
     * 获取当前页面类型
     */
    public int getTempPageType(){
        return tempPageType;
    }

    /**
     * 设置当前页面类型
     */
    public StatRecord setTempPageType(int pageType){
        // Returns this so the call can be chained; the value is not a table column, so a record
        // loaded from the table reads the default 1.
        tempPageType = pageType;
        return this;
    }
}
