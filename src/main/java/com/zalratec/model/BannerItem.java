/*
 * Describes one banner slide: image URL, click target, display order, title, a local image
 * resource id, ad type, an operational ad, weight and background colour. HomePage holds lists of
 * it for its focus and carousel sections, plus a single recommended banner.
 */
package com.zalratec.model;

import app.ad.AdvType;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 轮播图
 *
 */
public class BannerItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson reads the image URL from either the img or the icon key, and writes it back as img.
     */
    @SerializedName(value = "img", alternate = { "icon" })
    private String img;
    /** 点击动作 */
    private LandTarget land;
    private int order;
    private String title;
    /** 本地图片资源id */
    private int locImgId;
    
    /**
     * Starts as AdvType.none, so a banner built by either constructor, or parsed from input
     * without this field, reports no ad type instead of null.
     */
    private AdvType advType = AdvType.none;
    private AdvertItem2 operateAd;
    private int weight;
    /**
     * No setter is declared for this field, so its value can only come from deserialization.
     */
    private String bgColor;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public LandTarget getLand() {
        return land;
    }

    public void setLand(LandTarget land) {
        this.land = land;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLocImgId() {
        return locImgId;
    }

    public void setLocImgId(int locImgId) {
        this.locImgId = locImgId;
    }

    public BannerItem(int locImgId) {
        this.locImgId = locImgId;
    }

    public BannerItem() {

    }

    public AdvType getAdvType() {
        return advType;
    }

    public void setAdvType(AdvType advType) {
        this.advType = advType;
    }

    public AdvertItem2 getOperateAd() {
        return operateAd;
    }

    public void setOperateAd(AdvertItem2 operateAd) {
        this.operateAd = operateAd;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBgColor() {
        return bgColor;
    }
}
