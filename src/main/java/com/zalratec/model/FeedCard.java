/*
 * Serializable content card holding images, an icon, a title, a description and a landing target.
 * Three extra fields keep per-card scroll state: a scroll count, a horizontal offset and a last
 * position. Because they are not transient, they are serialized along with the content.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class FeedCard implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null unless set through the full constructor or setImgs.
     */
    private List<ContentItem> imgs;
    private String icon;
    private String title;
    private String desc;
    /**
     * Target of the card, of type LandTarget; may be null.
     */
    private LandTarget land;

    public FeedCard() {

    }

    public FeedCard(List<ContentItem> imgs, String icon, String title, String desc, LandTarget land) {
        this.imgs = imgs;
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.land = land;
    }

    public List<ContentItem> getImgs() {
        return imgs;
    }

    public void setImgs(List<ContentItem> imgs) {
        this.imgs = imgs;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public LandTarget getLand() {
        return land;
    }

    public void setLand(LandTarget land) {
        this.land = land;
    }


    /**
     * Starts at -1, below any count a scroll could produce, so it shows that no value has been
     * recorded yet.
     */
    private int scrollCount = -1;

    public int getScrollCount() {
        return scrollCount;
    }

    public void setScrollCount(int scrollCount) {
        this.scrollCount = scrollCount;
    }

    /**
     * Horizontal offset kept between bindings; starts at zero.
     */
    private int xOffsetValue = 0;

    public int getxOffsetValue() {
        return xOffsetValue;
    }

    public void setxOffsetValue(int xOffsetValue) {
        this.xOffsetValue = xOffsetValue;
    }

    /**
     * Starts at -1, which lies below every zero-based position, so it means no position has been
     * saved yet.
     */
    private int lastPosition = -1;

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }
}
