/*
 * Builds signed GET requests for the user service: the send parameters go into the URL query,
 * which getVerifyMap hashes with a salt into the xVeri header.
 */
package com.zalratec.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

import app.api.AppConfigManager;
import app.api.ImageUrlUtil;
import app.util.HttpClient;
import util.HttpRequest;
import app.util.Md5Util;
import app.util.StringUtils;
import com.aa.sdk.core.Logger;

//用户信息服务的请求
public class UserMainRequest extends BaseApiRequest {

    public UserMainRequest(String restUrl) {
        super(restUrl);
    }

    @Override
    public String getPrefixUrl() {
        return String.format("%s/u/main/", PREFIX_URL_1());
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    public boolean needEncryption() {
        return true;
    }

    @Override
    public Map<String, String> getVerifyMap() {
        String url = getUrl();

        Map<String, String> headerParams = new HashMap<>();
        String salt1 = AppConfigManager.getSalt1();
        // A subclass that switches getMethod to POST would get an empty header map.
        if (getMethod() == HttpRequest.HttpMethod.GET) {
            String urlStr = HttpClient.appendParams(url, getSendMap());
            // Parsing through OkHttp gives the query string, so the hash depends on the exact
            // parameter text and the order appendParams produced.
            HttpUrl httpUrl = new Request.Builder().url(urlStr).get().build().url();
            // The signed text is salt1, a hyphen, the query, then a fixed suffix; for example,
            // salt "s" and query "a=1" give "s-a=1" followed by the suffix.
            String afterStr = String.format(Locale.CHINA, "%s-%s_SIGN_KEY_PLACEHOLDER", salt1, httpUrl.query());
            afterStr = Md5Util.toMd5(afterStr);
            afterStr = StringUtils.toLowerCase(afterStr);
            headerParams.put("xVeri", afterStr);
            if (AppConstants.isDebugModel()) {
                Logger.e(BaseApiRequest.class.getSimpleName(), "getVerifyMap(" + ImageUrlUtil.formatUrl(url) + "-U)" +
                        ",afterStr=" + afterStr);
            }
        }
        return headerParams;
    }
}
