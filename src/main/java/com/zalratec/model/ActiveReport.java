/*
 * Serializable record of a report event: a timestamp, a channel, an ad id, an integer type, an
 * optional book id and a map of extra string values. Three public string constants name possible
 * scenes. Plain getters and setters hold the state, and the setters for bookId and extraMap return
 * this so they can be chained after construction.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.Map;

public class ActiveReport implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String SCENE_FROM_ACTIVE = "active";
    public static final String SCENE_FROM_RECHARGE = "recharge";
    public static final String SCENE_FROM_INSTALL = "install";

    private long activeTime;
    private String activeChn;
    private String adId;
    /**
     * Stays 0 when the no-argument constructor is used and setActiveType is never called.
     */
    private int activeType = 0;

    private String bookId;
    private Map<String, String> extraMap;

    public ActiveReport() {
    }

    /**
     * Takes adId before activeChn, which differs from the order the fields are declared in.
     */
    public ActiveReport(long activeTime, String adId, String activeChn, int activeType) {
        this.activeTime = activeTime;
        this.adId = adId;
        this.activeChn = activeChn;
        this.activeType = activeType;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getActiveChn() {
        return activeChn;
    }

    public void setActiveChn(String activeChn) {
        this.activeChn = activeChn;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public String getBookId() {
        return bookId;
    }

    public ActiveReport setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    /**
     * Stores the given map itself rather than a copy, so later changes to that map show through
     * here.
     */
    public ActiveReport setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
        return this;
    }
}
