/*
 * Web request on the w2 path under the base prefix, otherwise the same as WebMainRequest.
 */
package com.zalratec.model;

public class Web2Request extends WebMainRequest {
    public Web2Request(String restUrl) {
        super(restUrl);
    }

    @Override
    public String getPrefixUrl() {
        return String.format("%s/w2/", PREFIX_URL_1());
    }
}
