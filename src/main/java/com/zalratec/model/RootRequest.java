/*
 * Web request with an empty URL prefix, otherwise the same as WebMainRequest.
 */
package com.zalratec.model;

public class RootRequest extends WebMainRequest {

    public RootRequest(String restUrl) {
        super(restUrl);
    }

    @Override
    public String getPrefixUrl() {
        return "";
    }
}
