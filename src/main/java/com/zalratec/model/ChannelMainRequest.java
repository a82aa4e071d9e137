/*
 * Sends GET requests without encryption under PREFIX_URL_1 plus "/c/main/". Subclasses change only
 * the prefix or method and inherit the rest.
 */
package com.zalratec.model;

import app.util.Http;

/**
 * /c/main/ 前缀的GET请求，不加密
 */
public class ChannelMainRequest extends BaseApiRequest {

    public ChannelMainRequest(String url) {
        super(url);
    }

    @Override
    public String getPrefixUrl() {
        // Example: the relative url "info" resolves to PREFIX_URL_1() + "/c/main/info".
        return PREFIX_URL_1() + "/c/main/";
    }

    @Override
    public Http.HttpMethod getMethod() {
        return Http.HttpMethod.GET;
    }

    @Override
    public boolean needEncryption() {
        return false;
    }
}
