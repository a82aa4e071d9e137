/*
 * Pairs two AdvertItem objects, the ad info and a tag, with an int status for a shelf entry. Both
 * items are stored by reference and may be null when unset.
 */
package app.ad;

import java.io.Serializable;

public class ShelfItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private AdvertItem info; // 广告信息
    private AdvertItem shelfTag; //标签
    /**
     * Plain int whose meaning is not fixed in this class; it is 0 when never set.
     */
    private int status;

    public int getStatus() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return status;
    }

    public void setStatus(int status) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.status = status;
    }

    public AdvertItem getInfo() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return info;
    }

    public void setInfo(AdvertItem info) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.info = info;
    }

    public AdvertItem getShelfTag() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return shelfTag;
    }

    public void setShelfTag(AdvertItem shelfTag) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.shelfTag = shelfTag;
    }
}
