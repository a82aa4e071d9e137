/*
 * Gives a concrete request whose relative URL is appended to a prefix; http and https URLs are
 * used as given. The prefix defaults to PREFIX_URL_1 and subclasses override it. The method
 * defaults to GET, JWT to off and the time interval to 0. Encryption is decided from the resolved
 * URL, and the header carries the stored user id. The payload is built once from the custom and
 * CSI parameters and then cached per instance.
 */
package com.zalratec.model;

import app.api.ImageUrlUtil;
import app.util.Http;
import app.util.StringUtils;
import com.app.util.PreferenceStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的基础请求配置单元
 *
 */
public class BaseApiRequest extends ApiRequest implements Serializable {
    public static final long serialVersionUID = 1L;
    private String url;
    private Http.HttpMethod method = Http.HttpMethod.GET;
    private boolean useJWT = false;

    /**
     * url must be non-null, because getUrl calls startsWith on it.
     */
    public BaseApiRequest(String url) {
        this.url = url;
    }

    public BaseApiRequest(String url, Http.HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public static String PREFIX_URL_1() {
        return ImageUrlUtil.getHostPrefix()+"app.reader.example";
    }

    public static String PREFIX_URL_2() {
        return ImageUrlUtil.getHostPrefix()+"api.reader.example";
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public final String getUrl() {
        String result = this.url;
        String prefixUrl;
        if (!this.url.startsWith("http://") && !this.url.startsWith("https://")) {
            prefixUrl = getPrefixUrl();
            result = prefixUrl + this.url;
        }
        return replaceURL(result);
    }

    /**
     * 进行地址的替换操作，目前原样返回
     *
     * @param url - 请求的url
     * @return url的字符串形式
     */
    public static String replaceURL(String url) {
        // Concatenating with "" turns a null argument into the text "null" instead of throwing.
        return "" + url;
    }

    /**
     * 获取url前缀
     */
    public String getPrefixUrl() {
        return PREFIX_URL_1();
    }

    @Override
    public Http.HttpMethod getMethod() {
        return method;
    }

    @Override
    public boolean needEncryption() {
        String url = getUrl();
        // The check runs on the resolved URL, so the prefix counts too. For example, a relative
        // "/u/info" joined to PREFIX_URL_1 contains "/u/" and returns true.
        return url.contains("/w/") || url.contains("/u/");
    }

    @Override
    public Map<String, Object> getCSIParamMap() {
        return ImageUrlUtil.getCsiParams();
    }

    @Override
    public Map<String, String> getHeaderMap() {
        // A new map is built on each call. IrcUserId is "" when no user is stored.
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("IrcUserId", getUserId());
        return headerParams;
    }

    @Override
    public Map<String, String> getVerifyMap() {
        // Returns null, not an empty map, so callers must check it before reading.
        return null;
    }

    private long timeInterval = 0;

    @Override
    public long getTimeInterval() {
        return timeInterval;
    }

    /**
     * 设置请求的时间间隔
     *
     * @param timeInterval - 时间间隔
     */
    public ApiRequest setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
        return this;
    }

    public static final String getUserId() {
        // Returns "" when there is no stored user info or when StringUtils.isEmptyV2 flags the
        // stored id. Otherwise it returns the id as stored.
        String userId = "";
        User userInfo = PreferenceStore.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserID();
        }
        if (StringUtils.isEmptyV2(userId)) {
            userId = "";
        }
        return userId;
    }

    @Override
    public boolean isUseJWT() {
        return useJWT;
    }

    public BaseApiRequest setUseJWT(boolean useJWT) {
        this.useJWT = useJWT;
        return this;
    }

    /**
     * volatile lets the double-checked lock in getSendMap publish a fully built map to other
     * threads.
     */
    private volatile Map<String, Object> sendMap = null;
    private final Object lock_map = new Object[0];

    @Override
    public final Map<String, Object> getSendMap() {
        // The map is built once per instance. Changes to cbdParamMap after the first call are not
        // seen, and every later call returns the same map object.
        if (sendMap == null) {
            synchronized (lock_map) {
                if (sendMap == null) {
                    sendMap = buildSendMap();
                }
            }
        }

        return sendMap;
    }

    /**
     * 默认的数据的执行过程为：<br>
     * 1. 获取自定义的参数结果<br>
     * 2. 将获取的csi参数与cbd参数组合形成数据<br>
     * 如果有自己的需求可以进行重写
     *
     * @return 数据键值集合
     */
    protected Map<String, Object> buildSendMap() {
        Map<String, Object> map = new HashMap<>();

        if (getCbdParamMap() != null && getCbdParamMap().size() > 0) {
            map.putAll(getCbdParamMap());
        }

        // CSI entries are added after the custom ones, so on a shared key the CSI value wins.
        // getCSIParamMap must not return null here, or putAll throws.
        Map<String, Object> map2 = getCSIParamMap();

        map.putAll(map2);
        return map;
    }
}
