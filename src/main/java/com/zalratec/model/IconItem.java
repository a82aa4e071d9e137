/*
 * Pairs an image URL and a display name with a click target; toHotModelByTag repackages those
 * three values into a LandLink.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 图片和目标目录
 */
public class IconItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 图片的URL */
    private String icon;
    /** 点击动作 */
    private LandTarget land;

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

    public LandTarget getLand() {
        return land;
    }

    public void setLand(LandTarget land) {
        this.land = land;
    }

    /** 对应文本显示内容 */
    private String name;

    /**
     * Maps icon to the link's icon URL and name to its title, and passes land straight to setLand;
     * a fresh LandLink is built on every call.
     */
    public LandLink toHotModelByTag() {
        LandLink h = new LandLink();
        h.setIconUrl(icon);
        h.setTitle(name);
        h.setLand(land);
        return h;
    }
}
