/*
 * Describes a secondary title entry with icon, name, click target, id and weight; toIcon converts
 * it into an IconItem.
 */
package com.zalratec.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片和目标目录
 *
 */
public class SecondaryTitle implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 图片的URL */
    @SerializedName(value = "icon", alternate = { "img" })
    private String icon;

    /** 对应文本显示内容 */
    @SerializedName(value = "name", alternate = { "title" })
    private String name;

    /** 点击动作 */
    private LandTarget land;

    /**
     * Unlike icon and name, which also accept the keys img and title, id and the weight below are
     * read only under their own names.
     */
    private String id;
    
    /** 权重 */
    private int weight;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Copies icon, land and name into a new IconItem; id and weight are dropped, so two titles
     * that differ only in those become identical icons.
     */
    public IconItem toIcon() {
        IconItem item = new IconItem();
        item.setIcon(icon);
        item.setLand(land);
        item.setName(name);
        return item;
    }
}
