/*
 * Holds one ad entry with a title, an image URL, a LandTarget to open, an integer weight and a
 * recommend id. It implements TypedItem, and getItemDataType always reports ItemDataType.ADVERT
 * for it. getRecommendId never hands back an empty id directly: it substitutes an MD5 of the image
 * URL. Being Serializable with a Gson name mapping, it can be read from JSON and stored as a
 * whole.
 */
package app.ad;

import com.google.gson.annotations.SerializedName;
import com.kk.adapter.ItemDataType;
import com.kk.adapter.TypedItem;
import com.zalratec.model.LandTarget;

import java.io.Serializable;

import app.util.Md5Util;
import app.util.StringUtils;

public class AdvertItem implements TypedItem, Serializable {

    private static final long serialVersionUID = 1L;
    private String title; // 标题
    /**
     * Gson fills this from the key imageUrl or, if that is absent, from img; when both appear the
     * last one in the JSON wins, and serialization always writes imageUrl.
     */
    @SerializedName(value = "imageUrl", alternate = "img")
    private String imageUrl;//广告图片地址
    private LandTarget land;//广告跳转地址
    private int weight;//广告权重
    private String recommendId;

    // 没有 recommendId 时以图片地址的 MD5 代替
    public String getRecommendId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Whatever isEmptyV2 treats as empty triggers the fallback, so two items with no
        // recommendId and the same imageUrl get the same id.
        if (StringUtils.isEmptyV2(recommendId)) {
            return Md5Util.toMd5(imageUrl);
        }
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.recommendId = recommendId;
    }

    public String getTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return title;
    }

    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.title = title;
    }

    public String getImageUrl() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.imageUrl = imageUrl;
    }

    public LandTarget getLand() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return land;
    }

    public void setLand(LandTarget land) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.land = land;
    }

    public int getWeight() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return weight;
    }

    public void setWeight(int weight) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.weight = weight;
    }

    /**
     * Fixed ADVERT regardless of field values.
     */
    @Override
    public ItemDataType getItemDataType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return ItemDataType.ADVERT;
    }
}
