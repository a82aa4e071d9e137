/*
 * Serializable status record pairing an int code with a message and a time string; it has no logic
 * beyond its getters and setters.
 */
package com.zalratec.model;

import java.io.Serializable;

public class StatusMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private int status;
    /**
     * Kept as raw text; no time format is enforced.
     */
    private String time;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
