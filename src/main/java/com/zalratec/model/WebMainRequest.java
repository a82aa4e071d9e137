/*
 * Base for the web service requests: a POST whose body is a map with an optional cbd section and a
 * csi section, signed by getVerifyMap with two chained MD5 hashes. buildSendMap reads
 * getCbdParamMap and getCSIParamMap; the latter merges the parent's entries with buildCsiMap. The
 * static buildCsiMap is shared with other request types that need the same userId and envType
 * fields.
 */
package com.zalratec.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.api.AppConfigManager;
import app.api.ImageUrlUtil;
import util.HttpRequest;
import app.util.JsonUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import com.aa.sdk.core.Logger;

//网页信息服务的请求
public class WebMainRequest extends BaseApiRequest {

    public WebMainRequest(String restUrl) {
        super(restUrl);
    }

    @Override
    public String getPrefixUrl() {
        return String.format("%s/w/main/", PREFIX_URL_1());
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    public boolean needEncryption() {
        return true;
    }

    @Override
    public Map<String, Object> getCSIParamMap() {
        Map<String, Object> csiParamMap = super.getCSIParamMap();
        Map<String, Object> webCsiMap = buildCsiMap();
        csiParamMap.putAll(webCsiMap);
        return csiParamMap;
    }

    @Override
    public Map<String, String> getVerifyMap() {
        String url = getUrl();
        Map<String, String> headerParams = new HashMap<>();
        String salt1 = AppConfigManager.getSalt1();
        String salt2 = AppConfigManager.getSalt2();
        // The hash covers this exact JSON text, so any change in how the send map is serialized
        // changes both verify values.
        String bodyJson = JsonUtil.getGson().toJson(getSendMap());
        String beforeStr = String.format(Locale.CHINA, "%s-%s_SIGN_KEY_PLACEHOLDER", salt1, bodyJson);
        String afterStr = Md5Util.toMd5(beforeStr);
        afterStr = StringUtils.toLowerCase(afterStr);
        String verify1 = afterStr;

        // The second hash chains on the first: it is the lowercase MD5 of salt2, an underscore and
        // verify1.
        afterStr = String.format(Locale.CHINA, "%s_%s", salt2, verify1);
        afterStr = Md5Util.toMd5(afterStr);
        afterStr = StringUtils.toLowerCase(afterStr);
        String verify2 = afterStr;

        headerParams.put("xVeri1", verify1);
        headerParams.put("xVeri2", verify2);
        if (AppConstants.isDebugModel()) {
            Logger.e(BaseApiRequest.class.getSimpleName(), "getVerifyMap(" + ImageUrlUtil.formatUrl(url) + "-W)" +
                    ",ver1=" + verify1 + ",ver2=" + verify2);
        }
        return headerParams;
    }

    /**
     * Build a map of CSI parameters
     */
    public static Map<String, Object> buildCsiMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", getUserId());
        // 0 in debug builds, 1 otherwise.
        map.put("envType", (AppConstants.isDebugModel() ? 0 : 1));
        return map;
    }

    @Override
    protected Map<String, Object> buildSendMap() {
        Map<String, Object> signMap = new HashMap<>();

        // cbd params
        Map<String, Object> cbdParamMap = getCbdParamMap();
        // The cbd section is left out entirely when it is null or empty, while the csi section is
        // always sent.
        if (null != cbdParamMap && cbdParamMap.size() > 0) {
            signMap.put("cbd", cbdParamMap);
        }

        // csi params. such as userId
        Map<String, Object> csiParamMap = getCSIParamMap();
        // A non-empty ___uid__ value in cbd replaces the csi userId; for example, ___uid__ "42"
        // sends userId "42" instead of the value from getUserId. The value must be a String, or
        // the cast throws.
        if (null != cbdParamMap && cbdParamMap.containsKey("___uid__")) {
            String uid = (String) cbdParamMap.get("___uid__");
            if (StringUtils.isNotEmptyV2(uid)) {
                csiParamMap.put("userId", uid);
            }
        }

        signMap.put("csi", csiParamMap);

        return signMap;
    }
}
