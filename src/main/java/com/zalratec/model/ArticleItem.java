/*
 * Holds one article entry: an id, an image string, a title, body text, a date-time string, a
 * LandTarget and a statistic flag. It implements ListItem and Serializable, and the LandTarget
 * field is Serializable too, so a whole article with its landing target can be serialized. Each
 * getter and setter reads or writes one field with no checks, so null or empty values pass
 * straight through to callers.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class ArticleItem implements ListItem, Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable across builds as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String img;
    private String title;
    private String content;
    /**
     * Landing target for this article; null until setLand is called.
     */
    private LandTarget land;
    /**
     * Kept as a raw string; nothing here parses it or checks its format.
     */
    private String dateTime;
    /**
     * Starts false and only setStatistic changes it. Because the accessors are isStatistic and
     * setStatistic, JavaBeans-style tools see the property as statistic, not isStatistic.
     */
    private boolean isStatistic = false;

    /**
     * Static accessor for the serialization version constant; it returns 1.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return serialVersionUID;
    }

    public String getId() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.id = id;
    }

    public String getImg() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return img;
    }

    public void setImg(String img) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.img = img;
    }

    public String getTitle() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return title;
    }

    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.title = title;
    }

    public String getContent() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return content;
    }

    public void setContent(String content) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.content = content;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return land;
    }

    public void setLand(LandTarget land) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.land = land;
    }

    public String getDateTime() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.dateTime = dateTime;
    }

    public boolean isStatistic() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return isStatistic;
    }

    public void setStatistic(boolean isStatistic) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.isStatistic = isStatistic;
    }

}
