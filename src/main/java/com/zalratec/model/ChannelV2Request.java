/*
 * Uses the "/c2/" prefix, and otherwise keeps the GET method and disabled encryption it inherits.
 */
package com.zalratec.model;

/**
 * /c2/ 前缀的请求
 */
public class ChannelV2Request extends ChannelMainRequest {

    public ChannelV2Request(String url) {
        super(url);
    }

    @Override
    public String getPrefixUrl() {
        return PREFIX_URL_1() + "/c2/";
    }
}
