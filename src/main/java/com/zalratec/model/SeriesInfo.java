/*
 * Serializable series entry that also implements TypedItem, reporting ItemDataType.SUBJECT through
 * getItemDataType. It holds the same identity, image, creator and favourite-count fields as
 * SeriesDetail plus a list of Book entries, all stored and returned as given by plain accessors.
 * getGenericImageURL picks the large or normal image URL from the sign of the requested width and
 * resolves it through ImageUrlUtil. One constructor is empty and the other seeds only the id and
 * name.
 */
package com.zalratec.model;

import com.kk.adapter.ItemDataType;
import com.kk.adapter.TypedItem;
import app.api.ImageUrlUtil;
import java.io.Serializable;
import java.util.List;

public class SeriesInfo implements TypedItem, Serializable {
    /**
     * Fixed at 1. Changing it breaks deserialization of instances written with the old value.
     */
    private static final long serialVersionUID = 1;
    private String bigImageUrl;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * a change made through either is visible through the other. Serializing an instance also
     * serializes this list, so non-serializable elements make writeObject throw
     * NotSerializableException. The field is null until set.
     */
    private List<Book> bookInfos;
    private String createDate;
    private String createNickName;
    private String createUserID;
    private int favouritedNum;
    /**
     * An opaque int that this class never interprets; it starts at 0.
     */
    private int flag;
    private String seriesID;
    private String imageUrl;
    private String seriesDesc;
    private String seriesName;
    private String userIconUrl;
    private String userIntro;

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
     * Uses the same selection as SeriesDetail: a positive width picks bigImageUrl, zero or a
     * negative width picks imageUrl, and a null or whitespace-only choice falls back to imageUrl.
     * For example, width 1 and width 1080 behave the same, because the size itself is never used.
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
        // If imageUrl is also null, the fallback leaves url null, and that null is passed to
        // resolveUrl.
        if (url == null || url.trim().length() == 0) {
            url = this.imageUrl;
        }
        return ImageUrlUtil.resolveUrl(url);
    }

    /**
     * Returns the same constant for every instance, whatever the field values, so all series
     * entries share one item type.
     */
    @Override
    public ItemDataType getItemDataType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return ItemDataType.SUBJECT;
    }

    /**
     * Repeats the serialVersionUID literal instead of reading the field, so a change to one must
     * be copied to the other.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1;
    }

    /**
     * Returns the raw stored value, without the fallback or resolution that getGenericImageURL
     * applies.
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

    public List<Book> getBookInfos() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.bookInfos;
    }

    public void setBookInfos(List<Book> bookInfos) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookInfos = bookInfos;
    }

    /**
     * Seeds only the id and name. Every other field keeps its default, so bookInfos is null and
     * the counters are 0 until set.
     */
    public SeriesInfo(String seriesID, String seriesName) {
        this.seriesID = seriesID;
        this.seriesName = seriesName;
    }

    /**
     * Leaves every field null or 0 for the setters to fill in afterwards.
     */
    public SeriesInfo() {
    }
}
