/*
 * Serializable notice with an id, text, url and a start and end time. isValid checks the current
 * clock against that window.
 */
package com.zalratec.model;

import java.io.Serializable;

public class TimedNotice implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String text;
    private String url;
    private long startTime;
    private long endTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Both bounds are exclusive and compared with currentTimeMillis. With start 1000 and end 2000,
     * only times 1001 to 1999 are valid, and if end is not after start the notice is never valid.
     */
    public boolean isValid() {
        long curTime = System.currentTimeMillis();
        return curTime > startTime && curTime < endTime;
    }

}
