/*
 * Describes a primary title entry: icon, name, id, an integer event type and its BigTagLink event
 * data. HomePage and TitleList both hold lists of it.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TitleItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 图片的URL */
    @SerializedName(value= "icon", alternate = {"img"})
    private String icon;
    /**
     * Unlike icon, which also accepts the img key, name and the fields below are read only under
     * their own names.
     */
    private String name;
    private String id;
    /**
     * Defaults to 0 when not supplied, and is stored beside eventData rather than derived from it.
     */
    private int eventType;
    private BigTagLink eventData; 

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public BigTagLink getEventData() {
        return eventData;
    }

    public void setEventData(BigTagLink eventData) {
        this.eventData = eventData;
    }
}
