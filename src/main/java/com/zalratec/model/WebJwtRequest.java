/*
 * JWT-flagged POST request on the w path. Unlike WebRequest, it extends BaseApiRequest directly,
 * so it does not inherit WebMainRequest's signature headers or send-map layout.
 */
package com.zalratec.model;

import java.util.Map;

import util.HttpRequest;

public class WebJwtRequest extends BaseApiRequest {
    public WebJwtRequest(String restUrl) {
        super(restUrl);
        this.setUseJWT(true);
    }

    @Override
    public String getPrefixUrl() {
        return String.format("%s/w/", PREFIX_URL_1());
    }

    @Override
    public HttpRequest.HttpMethod getMethod() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getCSIParamMap() {
        Map<String, Object> csiParamMap = super.getCSIParamMap();
        Map<String, Object> webCsiMap = WebMainRequest.buildCsiMap();
        // Web CSI values override parent keys with the same name.
        csiParamMap.putAll(webCsiMap);
        return csiParamMap;
    }
}
