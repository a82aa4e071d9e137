package com.zalratec.model;

import java.io.Serializable;

/**
 * Reply type of RemoteApi.getRemoteInfo, which the client no longer requests.
 */
public class RemoteInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
