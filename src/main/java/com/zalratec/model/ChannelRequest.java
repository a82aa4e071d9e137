/*
 * Uses the "/c/" prefix and keeps the GET method and the disabled encryption it inherits.
 */
package com.zalratec.model;

/**
 * /c/ 前缀的请求
 */
public class ChannelRequest extends ChannelMainRequest {

    public ChannelRequest(String url) {
        super(url);
    }

    @Override
    public String getPrefixUrl() {
        return PREFIX_URL_1() + "/c/";
    }
}
