package com.zz.adt;

import java.util.List;

/**
 * What the app shows of one loaded ad: texts, images, the creative type and, for the app's own
 * ads, the item behind it.
 */
public class NativeAdResponse {
    private String title;
    private String desc;
    private String imageUrl;
    private String icon;
    private List<String> imgUrlLst;
    /**
     * 0 for an image creative, 1 for a video one.
     */
    private int advType;
    private Object extra;
    private AdvertSmallItem advItem;

    public NativeAdResponse() {
    }

    public NativeAdResponse(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getImgUrlLst() {
        return imgUrlLst;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public AdvertSmallItem getAdvItem() {
        return advItem;
    }

    @Override
    public String toString() {
        return "NativeAdResponse:{title:" + title + ";desc:" + desc + ";imageUrl:" + imageUrl
                + ";icon:" + icon + ";advType:" + advType + "}";
    }
}
