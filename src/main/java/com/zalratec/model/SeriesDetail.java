/*
 * Serializable record of a series: identity, name and description, two image URLs, creator details
 * and several int counters. Each is exposed through a plain getter and setter that store values
 * unchecked. getGenericImageURL is the only method with logic: it picks the large or normal image
 * URL from the requested width and passes that choice to ImageUrlUtil.resolveUrl. Compared with
 * SeriesInfo, this class has three extra exceptional counters, no book list and no TypedItem
 * interface. Fields keep their Java defaults (null or 0) until set.
 */
package com.zalratec.model;

import app.api.ImageUrlUtil;
import java.io.Serializable;

public class SeriesDetail implements Serializable {
    /**
     * Kept at 1. getSerialVersionUID returns the literal 1 rather than reading this field, so both
     * must be changed together.
     */
    private static final long serialVersionUID = 1;
    /**
     * Preferred by getGenericImageURL when width is positive. A null or blank value here falls
     * back to imageUrl.
     */
    private String bigImageUrl;
    /**
     * Kept as an unparsed string, and no format is checked.
     */
    private String createDate;
    private String createNickName;
    private String createUserID;
    /**
     * The three exceptional counters are independent ints, each starting at 0, and no relation
     * between them is enforced.
     */
    private int exceptionalGoldNum;
    private int exceptionalNum;
    private int exceptionalPepleNum;
    private int favouritedNum;
    /**
     * An opaque int that this class never interprets; it starts at 0.
     */
    private int flag;
    private String seriesID;
    /**
     * Used by getGenericImageURL for widths of zero or less, and as the fallback when bigImageUrl
     * is null or blank.
     */
    private String imageUrl;
    private String seriesDesc;
    private String seriesName;
    private String userIconUrl;
    private String userIntro;

    /**
     * Static, so it can be called without an instance. It repeats the serialVersionUID literal
     * instead of reading the field.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1;
    }

    public int getFavouritedNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.favouritedNum;
    }

    public void setFavouritedNum(int favouritedNum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.favouritedNum = favouritedNum;
    }

    public int getExceptionalNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.exceptionalNum;
    }

    public void setExceptionalNum(int exceptionalNum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.exceptionalNum = exceptionalNum;
    }

    public int getExceptionalGoldNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.exceptionalGoldNum;
    }

    public void setExceptionalGoldNum(int exceptionalGoldNum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.exceptionalGoldNum = exceptionalGoldNum;
    }

    public int getExceptionalPepleNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.exceptionalPepleNum;
    }

    public void setExceptionalPepleNum(int exceptionalPepleNum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.exceptionalPepleNum = exceptionalPepleNum;
    }

    public String getSeriesID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.seriesID;
    }

    /**
     * The parameter is named id, but the value is stored unchanged in seriesID.
     */
    public void setSeriesID(String id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.seriesID = id;
    }

    public String getSeriesName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.seriesName;
    }

    public void setSeriesName(String seriesName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.seriesName = seriesName;
    }

    public String getSeriesDesc() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.seriesDesc = seriesDesc;
    }

    /**
     * Returns the raw stored value, without the resolution that getGenericImageURL applies.
     */
    public String getImageUrl() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.imageUrl = imageUrl;
    }

    public int getFlag() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.flag;
    }

    public void setFlag(int flag) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.flag = flag;
    }

    /**
     * Returns the raw stored value, without the fallback or ImageUrlUtil resolution that
     * getGenericImageURL applies.
     */
    public String getBigImageUrl() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bigImageUrl = bigImageUrl;
    }

    public String getCreateUserID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.createUserID;
    }

    public void setCreateUserID(String createUserID) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.createUserID = createUserID;
    }

    public String getCreateNickName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.createNickName;
    }

    public void setCreateNickName(String createNickName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.createNickName = createNickName;
    }

    public String getUserIconUrl() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.userIconUrl = userIconUrl;
    }

    public String getCreateDate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.createDate = createDate;
    }

    public String getUserIntro() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.userIntro;
    }

    public void setUserIntro(String userIntro) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.userIntro = userIntro;
    }

    /**
     * Only the sign of width matters: any positive value picks bigImageUrl, and zero or a negative
     * value picks imageUrl. The number itself is never used for sizing here. For example, width
     * 640 with bigImageUrl "  " trims to length 0, so imageUrl is used instead; width 0 goes
     * straight to imageUrl.
     */
    public String getGenericImageURL(int width) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        String url;
        if (width > 0) {
            url = this.bigImageUrl;
        } else {
            url = this.imageUrl;
        }
        // trim() makes a whitespace-only URL count as empty. If the first branch already chose
        // imageUrl, this assignment repeats it, so a null imageUrl reaches resolveUrl as null.
        if (url == null || url.trim().length() == 0) {
            url = this.imageUrl;
        }
        // Callers receive the resolved result, and the stored URL fields are left unchanged.
        return ImageUrlUtil.resolveUrl(url);
    }
}
