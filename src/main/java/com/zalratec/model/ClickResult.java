package com.zalratec.model;

import java.io.Serializable;

/**
 * Reply of the ad click report: its status code.
 */
public class ClickResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }
}
