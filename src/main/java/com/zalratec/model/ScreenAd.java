/*
 * Serializable screen-saver entry describing what to show (image list, display duration, name,
 * type), when to show it (fire and expire time strings), where tapping leads (a LandTarget) and a
 * counting URL. Whether it is an advert is derived from screenSource. The class only stores these
 * values: it does not parse the time strings or check any ranges.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class ScreenAd implements Serializable {
    private static final long serialVersionUID = 1L;

    private float duration;  // 显示时长
    private int screenType;  // 屏保分类
    private String id;  // 屏保ID
    /**
     * Fire and expire are kept as raw strings, so callers must parse and compare them.
     */
    private String fire;  // 激活时间
    private String expire;  // 过期时间
    private LandTarget land;  // 导航目标
    private String countUrl;  // 统计URL
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    private List<String> images;  // 大图列表
    private int tmpTotal;
    private int weight;
    private String name;  // 屏保名称
    private int screenSource;  //屏保广告：如果是=1，就是广告

    /**
     * Static accessor for the serialization version, which returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFire() {
        return fire;
    }

    public void setFire(String fire) {
        this.fire = fire;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public LandTarget getLand() {
        return land;
    }

    public void setLand(LandTarget land) {
        this.land = land;
    }

    public String getCountUrl() {
        return countUrl;
    }

    public void setCountUrl(String countUrl) {
        this.countUrl = countUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getTmpTotal() {
        return tmpTotal;
    }

    public void setTmpTotal(int tmpTotal) {
        this.tmpTotal = tmpTotal;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True only when screenSource is exactly 1; the default 0 and any other value count as
     * non-advert.
     */
    public boolean isAdvert() {
        return screenSource == 1;
    }

    public int getScreenSource() {
        return screenSource;
    }

    public void setScreenSource(int screenSource) {
        this.screenSource = screenSource;
    }
}
