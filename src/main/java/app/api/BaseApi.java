package app.api;

import app.exception.TaggedException;
import app.exception.UnknownException;
import app.progress.ProgressListener;
import app.progress.ProgressRequestBody;
import app.recharge.RechargeConfig;
import app.stats.TokenInfo;
import app.util.Http;
import app.util.HttpClient;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.app.task.LoadTokenTask;
import com.google.gson.reflect.TypeToken;
import com.zalratec.model.ApiRequest;
import com.zalratec.model.ApiRequestFactory;
import com.zalratec.model.ApiResponse2;
import com.zalratec.model.BaseApiRequest;
import com.zalratec.model.CoinBalance;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the API classes: sends the typed requests of com.zalratec.model and the older plain
 * URL calls to the backend, and checks the answers.
 * <p>
 * Typed requests: GET sends the send map as query, POST sends it as JSON when the request is
 * encrypted (/w/ and /u/) and as a form otherwise; the request's headers, its verify headers and,
 * for JWT requests, the token go along. Plain calls send a form (POST) or a query (GET). The
 * answer is read as text for String, as a picture for Bitmap, else as JSON of the given type.
 */
public class BaseApi {

    protected static final String TAG = "BaseApi";

    protected final String logTag = getClass().getSimpleName();

    // ---- URL builders ----

    public static String getBaseUrl() {
        return ImageUrlUtil.getBaseUrl();
    }

    public static String getStaticBaseUrl() {
        return ImageUrlUtil.getHostPrefix() + "static.reader.example";
    }

    /**
     * An absolute url stays; "/Api/User/X" goes under the base host; a bare name "X" becomes
     * base + "/Api/X".
     */
    public static String getApiUrl(String name) {
        if (name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        if (name.startsWith("/")) {
            return getBaseUrl() + name;
        }
        return getBaseUrl() + "/Api/" + name;
    }

    public static String buildApiUrl(String name) {
        return getApiUrl(name);
    }

    public static String getUploadApiUrl(String name) {
        return getApiUrl(name);
    }

    /**
     * "/User/Sign" becomes base + "/WebApi/User/Sign".
     */
    public static String getWebApiUrl(String path) {
        return getBaseUrl() + "/WebApi" + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String buildPath(String path) {
        return getWebApiUrl(path);
    }

    /**
     * The last path segment of a url, without its query: the name of the called action.
     */
    public static String lastPathSegment(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getPageName(String url) {
        return lastPathSegment(url);
    }

    public static String getApiName(String url) {
        return lastPathSegment(url);
    }

    // ---- parameters ----

    /**
     * The csi values and the user id, all as text. A new map each call.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getCommonParams() {
        Map<String, V> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ImageUrlUtil.getCsiParams().entrySet()) {
            map.put(e.getKey(), (V) String.valueOf(e.getValue()));
        }
        map.put("userId", (V) BaseApiRequest.getUserId());
        return map;
    }

    public static <V> Map<String, V> getBaseParams() {
        return getCommonParams();
    }

    /**
     * The common parameters with userId set to uid (left out when uid is null).
     */
    public static Map<String, String> getUserParams(String uid) {
        Map<String, String> map = getCommonParams();
        map.remove("userId");
        if (uid != null) {
            map.put("userId", uid);
        }
        return map;
    }

    public static Map<String, String> newParams() {
        return new HashMap<>();
    }

    public static Map<String, String> newParamMap() {
        return newParams();
    }

    // ---- typed requests ----

    /**
     * Sends the request with cbd as its own parameters (may be null) and reads the answer as
     * type. A request that has a time interval and was sent to the same url less than that
     * interval ago is refused.
     */
    @SuppressWarnings("unchecked")
    public <T> T send(ApiRequest request, Map<?, ?> cbd, Type type) throws Exception {
        Map<String, Object> params = new HashMap<>();
        if (cbd != null) {
            for (Map.Entry<?, ?> e : cbd.entrySet()) {
                params.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        long interval = request.getTimeInterval();
        Object custom = params.remove(ApiRequest.KEY_INVOKE_TIME_INTERVAL);
        if (custom != null) {
            interval = Long.parseLong(String.valueOf(custom));
        }
        checkInterval(request.getUrl(), interval);
        request.setCbdParamMap(params);
        request.setResultType(type);
        String url = request.getUrl();
        Map<String, Object> sendMap = request.getSendMap();
        Map<String, String> headers = new HashMap<>();
        putAll(headers, request.getHeaderMap());
        putAll(headers, request.getVerifyMap());
        if (request.isUseJWT()) {
            TokenInfo token = LoadTokenTask.getToken();
            if (token != null && StringUtils.isNotEmptyV2(token.getToken())) {
                headers.put("Authorization", "Bearer " + token.getToken());
            }
        }
        Request httpRequest;
        if (request.getMethod() == Http.HttpMethod.POST && request.needEncryption()) {
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JsonUtil.getGson().toJson(sendMap)));
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
            httpRequest = builder.build();
        } else {
            httpRequest = HttpClient.buildRequest(url, request.getMethod(), sendMap, headers);
        }
        request.setLastExecTime();
        return (T) HttpClient.execute(httpRequest, type);
    }

    public <T> T request(ApiRequest request, Map<?, ?> cbd, Type type) throws Exception {
        return send(request, cbd, type);
    }

    public <T> T sendRequest(ApiRequest request, Map<?, ?> cbd, Type type) throws Exception {
        return send(request, cbd, type);
    }

    /**
     * The signed-in user's coins and coupons.
     */
    public CoinBalance getPlaceholderConfig() throws Exception {
        ApiRequest request = ApiRequestFactory.GET_BALANCE();
        ApiResponse2<CoinBalance> response = send(request, null,
                new TypeToken<ApiResponse2<CoinBalance>>() {}.getType());
        checkResult(response, request);
        return response.getData();
    }

    /**
     * The recharge choices offered to this user.
     */
    public RechargeConfig loadPlaceholder(String userId) throws Exception {
        ApiRequest request = ApiRequestFactory.GET_RECHARGE_CONFIG();
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        ApiResponse2<RechargeConfig> response = send(request, params,
                new TypeToken<ApiResponse2<RechargeConfig>>() {}.getType());
        checkResult(response, request);
        return response.getData();
    }

    // ---- plain url calls ----

    /**
     * Sends params as a form. The parameter "__KEY_INVOKE_TIME_INTERVAL__", when present, is not
     * sent: it is the least time in ms between two calls of this url.
     */
    public <T> T post(String url, Map<String, String> params, Type type) throws Exception {
        return post(url, params, type, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T post(String url, Map<String, String> params, Type type, Map<String, String> headers)
            throws Exception {
        return (T) HttpClient.execute(HttpClient.buildRequest(url, Http.HttpMethod.POST,
                stripInterval(url, params), headers), type);
    }

    /**
     * Sends params as the query.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String url, Map<String, String> params, Type type) throws Exception {
        return (T) HttpClient.execute(HttpClient.buildRequest(url, Http.HttpMethod.GET,
                stripInterval(url, params), null), type);
    }

    public <T> T fetchWithMap(String url, Map<String, String> params, Type type) throws Exception {
        return get(url, params, type);
    }

    public <T> T sendGet(String url, Map<String, String> params, Type type) throws Exception {
        return get(url, params, type);
    }

    public <T> T sendPost(String url, Map<String, String> params, Type type) throws Exception {
        return post(url, params, type);
    }

    public <T> T fetch(String url, Type type) throws Exception {
        return get(url, null, type);
    }

    /**
     * Sends params and files as multipart form data; each file goes as a part named by its key.
     */
    @SuppressWarnings("unchecked")
    public <T> T upload(Map<String, File> files, String url, Map<String, String> params, Type type)
            throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                if (file != null && file.exists()) {
                    builder.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
        }
        // A multipart body needs at least one part.
        builder.addFormDataPart("_", "");
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        return (T) HttpClient.execute(request, type);
    }

    /**
     * Uploads one file (part "fileData") with params, reporting the bytes sent to listener.
     */
    @SuppressWarnings("unchecked")
    public <T> T uploadFile(File file, String url, Map<String, String> params, Type type,
                            ProgressListener listener) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileData", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url)
                .post(new ProgressRequestBody(builder.build(), listener, file));
        for (Map.Entry<String, String> e : ImageUrlUtil.getHeaderParams(null).entrySet()) {
            request.addHeader(e.getKey(), e.getValue());
        }
        return (T) HttpClient.execute(request.build(), type);
    }

    public <T> T postFiles(Map<String, File> files, String url, Map<String, String> params, Type type)
            throws Exception {
        return upload(files, url, params, type);
    }

    // ---- answer checks ----

    /**
     * Throws unless the answer is there and its status is 200 or 304: code 3001 gives
     * UnknownException, status 201 the server's message, 202 "server busy".
     */
    public static void checkResult(ApiResponse2<?> response, ApiRequest request) throws Exception {
        checkResult(response, getPageName(request.getUrl()));
    }

    public static void checkResult(ApiResponse2<?> response, String name) throws Exception {
        if (response == null) {
            throw new TaggedException(name, name + " : result is empty");
        }
        if (response.getCode() == 3001) {
            throw new UnknownException();
        }
        if (!isStatusInvalid(response.getStatus())) {
            return;
        }
        if (response.getStatus() == 201) {
            throw new Exception(response.getMsg());
        }
        if (response.getStatus() == 202) {
            throw new Exception("[202] 服务器打盹了");
        }
        throw new TaggedException(name, "status=" + response.getStatus());
    }

    public static void checkResponse(ApiResponse2<?> response, ApiRequest request) throws Exception {
        checkResult(response, request);
    }

    public static void checkResponse(ApiResponse2<?> response, String name) throws Exception {
        checkResult(response, name);
    }

    /**
     * Only the answer and its status: null or a status other than 200 throws, with the server's
     * message when it sent one.
     */
    public static void checkResponseLite(ApiResponse2<?> response, ApiRequest request) throws Exception {
        String name = getPageName(request.getUrl());
        if (response == null) {
            throw new TaggedException(name, name + " : result is empty");
        }
        if (response.getStatus() != 200) {
            String msg = response.getMsg();
            throw new Exception(StringUtils.isNotEmptyV2(msg) ? msg : name + " status=" + response.getStatus());
        }
    }

    public static boolean isStatusInvalid(int status) {
        return status != 200 && status != 304;
    }

    /**
     * 304: nothing new to give.
     */
    public static boolean isStatusEmpty(int status) {
        return status == 304;
    }

    // ---- helpers ----

    private static void putAll(Map<String, String> to, Map<String, String> from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, String> e : from.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                to.put(e.getKey(), e.getValue());
            }
        }
    }

    private static Map<String, String> stripInterval(String url, Map<String, String> params) throws Exception {
        if (params == null || !params.containsKey(ApiRequest.KEY_INVOKE_TIME_INTERVAL)) {
            return params;
        }
        Map<String, String> map = new HashMap<>(params);
        String value = map.remove(ApiRequest.KEY_INVOKE_TIME_INTERVAL);
        checkInterval(url, value == null ? 0 : Long.parseLong(value));
        ApiRequest.setLastExecTime(url);
        return map;
    }

    private static void checkInterval(String url, long interval) throws Exception {
        if (interval > 0 && System.currentTimeMillis() - ApiRequest.getLastExecTime(url) < interval) {
            throw new TaggedException(getApiName(url), "called again within " + interval + " ms");
        }
    }
}
