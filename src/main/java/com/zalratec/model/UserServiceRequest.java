package com.zalratec.model;

/**
 * A request to the user service (api/Controller/Action paths): the host, method and csi of
 * {@link ApiHostRequest}.
 */
public class UserServiceRequest extends ApiHostRequest {
    public UserServiceRequest(String restUrl) {
        super(restUrl);
    }
}
