/*
 * Sends POST requests with JWT enabled under the "/c/" prefix, with encryption off as inherited.
 * Its CSI parameters are the base set merged with the standard map from WebMainRequest.
 */
package com.zalratec.model;

import app.util.Http;

import java.util.Map;

/**
 * /c/ 前缀、使用JWT的POST请求，附加标准csi参数
 */
public class JwtPostRequest extends ChannelMainRequest {

    public JwtPostRequest(String url) {
        super(url);
        // Sets the flag through setUseJWT, so each instance reports isUseJWT() as true unless it
        // is changed later.
        setUseJWT(true);
    }

    @Override
    public String getPrefixUrl() {
        return PREFIX_URL_1() + "/c/";
    }

    @Override
    public Http.HttpMethod getMethod() {
        return Http.HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getCSIParamMap() {
        Map<String, Object> map = super.getCSIParamMap();
        Map<String, Object> standardMap = WebMainRequest.buildCsiMap();

        // The standard entries are added last, so they override base CSI values on any shared key.
        // The entries are written into the map that the parent call returned.
        map.putAll(standardMap);
        return map;
    }
}
