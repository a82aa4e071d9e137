/*
 * Web request on the w path under the base prefix, otherwise the same as WebMainRequest.
 */
package com.zalratec.model;

public class WebRequest extends WebMainRequest {
    public WebRequest(String restUrl) {
        super(restUrl);
    }

    @Override
    public String getPrefixUrl() {
        return String.format("%s/w/", PREFIX_URL_1());
    }
}
