package app.api;

import android.content.Context;

import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.StringUtils;

import com.app.util.PreferenceStore;
import com.kk.base.SupperApplication;
import com.kk.service.SettingService;
import com.zalratec.model.AppSettings;
import com.zalratec.model.BaseApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend's address and the helpers that turn the paths the server sends (covers, icons,
 * pages, book files) into full URLs, plus the common parameters and headers of every request.
 * <p>
 * The backend is a setting: the system property {@code reader.server} (default
 * {@code http://127.0.0.1:8765}). Every host the app talks to, its own or an absolute one in the
 * code, is reached as {@code <server>/<host>/<path>}; the server tells the hosts apart by that
 * first path segment.
 */
public class ImageUrlUtil extends BaseApi {

    /**
     * The backend address followed by "/"; a host name appended to it gives that host's root.
     */
    public static String getHostPrefix() {
        String server = System.getProperty("reader.server", "http://127.0.0.1:8765");
        return server.endsWith("/") ? server : server + "/";
    }

    public static String getUrlPrefix() {
        return getHostPrefix();
    }

    public static String getBaseUrl() {
        return getHostPrefix() + "www.reader.example";
    }

    public static String getUrl(String name) {
        return getApiUrl(name);
    }

    /**
     * Relative paths go to the base host. An absolute URL to another host is routed through the
     * backend as {@code <server>/<host>/<path>}. Null and empty stay as they are.
     */
    public static String toImageUrl(String url) {
        if (StringUtils.isEmptyV2(url)) {
            return url;
        }
        url = url.trim();
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            if (url.startsWith(getHostPrefix())) {
                return url;
            }
            return getHostPrefix() + url.substring(url.indexOf("//") + 2);
        }
        if (url.startsWith("//")) {
            return getHostPrefix() + url.substring(2);
        }
        return getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String getImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String resolveUrl(String url) {
        return toImageUrl(url);
    }

    public static String toFullUrl(String url) {
        return toImageUrl(url);
    }

    public static String buildImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String getFullUrl(String url) {
        return toImageUrl(url);
    }

    public static String formatUrl(String url) {
        return toImageUrl(url);
    }

    public static String toGenericUrl(String url) {
        return toImageUrl(url);
    }

    public static String toFullImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String resolveImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String formatImageUrl(String url) {
        return toImageUrl(url);
    }

    public static String buildUrl(String url) {
        return toImageUrl(url);
    }

    public static String getPageUrl(String url) {
        return toImageUrl(url);
    }

    public static String normalize(String url) {
        return toImageUrl(url);
    }

    public static String getUserIconUrl(String url) {
        return toImageUrl(url);
    }

    public static String buildUserIconUrl(String url) {
        return toImageUrl(url);
    }

    public static String getBookCoverUrl(String url) {
        return toImageUrl(url);
    }

    public static String buildBookCoverUrl(String url) {
        return toImageUrl(url);
    }

    /**
     * The book file on the base host (no CDN): {@code <base>/GoodBooks/<bookURL>}.
     */
    public static String getDirectUrl(String bookURL) {
        if (StringUtils.isEmptyV2(bookURL)) {
            return "";
        }
        bookURL = bookURL.trim();
        String lower = bookURL.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:")) {
            return toImageUrl(bookURL);
        }
        return getBaseUrl() + "/GoodBooks" + (bookURL.startsWith("/") ? "" : "/") + bookURL;
    }

    /**
     * The book file on another download host: targetDomainName when given, else domain.
     */
    public static String getDomainUrl(String bookURL, String targetDomainName, String domain) {
        String host = StringUtils.isNotEmptyV2(targetDomainName) ? targetDomainName : domain;
        if (StringUtils.isEmptyV2(host)) {
            return getDirectUrl(bookURL);
        }
        String path = bookURL == null ? "" : bookURL.trim();
        return toImageUrl("http://" + host + "/GoodBooks" + (path.startsWith("/") ? "" : "/") + path);
    }

    /**
     * The csi part of every request: who is asking, from which install. A new map each call.
     */
    public static Map<String, Object> getCsiParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", SettingService.getAppDeviceId());
        map.put("channelId", SupperApplication.getChannel());
        map.put("appVersion", SettingService.getVersionName());
        map.put("versionCode", SettingService.getVersionCode());
        map.put("platform", "android");
        return map;
    }

    public static Map<String, String> getUsefulInfo() {
        return getCommonParams();
    }

    /**
     * The parameters as one JSON text under "commonParam", with its signature under "sign".
     */
    public static Map<String, String> encodeParams(Map<String, Object> params) {
        Map<String, String> map = new HashMap<>();
        String json = JsonUtil.getGson().toJson(params);
        map.put("commonParam", json);
        map.put("sign", sign(json));
        return map;
    }

    /**
     * Headers sent with every request: the user id.
     */
    public static Map<String, String> getCommonHeaders(Object unused) {
        Map<String, String> map = new HashMap<>();
        map.put("IrcUserId", BaseApiRequest.getUserId());
        return map;
    }

    public static Map<String, String> getHeaderParams(Object unused) {
        return getCommonHeaders(unused);
    }

    /**
     * xVeri over the parameters sent, signed like the /u/ requests.
     */
    public static Map<String, String> getSignedHeaders(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        map.put("xVeri", sign(JsonUtil.getGson().toJson(params)));
        return map;
    }

    /**
     * A signature of this install: the device id, user id and channel, salted.
     */
    public static String getSign(Context context) {
        return sign(SettingService.getAppDeviceId() + "_" + BaseApiRequest.getUserId() + "_" + getChannelId(context));
    }

    private static String sign(String text) {
        return StringUtils.toLowerCase(Md5Util.toMd5(AppConfigManager.getSalt1() + "-" + text + "_SIGN_KEY_PLACEHOLDER"));
    }

    /**
     * The cover size this screen wants, "width x height" in pixels.
     */
    public static String getImageSpec(Context context) {
        int w = context.getResources().getDisplayMetrics().widthPixels / 4;
        return w + "x" + (w * 4 / 3);
    }

    public static String getImageParam(Context context) {
        return context == null ? "" : getImageSpec(context);
    }

    public static String getChannelId(Context context) {
        return SupperApplication.getChannel();
    }

    /**
     * Whether the server's global config grants ad-free time at all.
     */
    public static boolean isAdFreeAvailable() {
        AppSettings settings = PreferenceStore.getGlobalServerConfig();
        return settings != null && settings.getFreeAdMins() > 0;
    }
}
