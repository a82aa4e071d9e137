/*
 * Configures a JWT-flagged POST call on a fixed host path after the image URL prefix, and adds the
 * shared web CSI fields to the parent's.
 */
package com.zalratec.model;

import java.util.Map;

import app.api.ImageUrlUtil;
import util.HttpRequest;

public class ApiHostRequest extends ChannelMainRequest {
    public ApiHostRequest(String restUrl) {
        super(restUrl);
        this.setUseJWT(true);
    }

    @Override
    public String getPrefixUrl() {
        return ImageUrlUtil.getUrlPrefix() + "api.reader.example/";
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getCSIParamMap() {
        Map<String, Object> csiParamMap = super.getCSIParamMap();
        Map<String, Object> webCsiMap = WebMainRequest.buildCsiMap();
        // Web values overwrite parent keys with the same name, such as userId.
        csiParamMap.putAll(webCsiMap);
        return csiParamMap;
    }
}
