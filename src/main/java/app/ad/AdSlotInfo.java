/*
 * Describes one ad slot: its position and source codes, app and ad ids, a weight, an open flag and
 * a priority. Instances are serializable and sortable. compareTo orders them by pri alone, highest
 * first, so sorting a list puts the highest priority at the front; no other field affects the
 * ordering.
 */
package app.ad;

import java.io.Serializable;

public class AdSlotInfo implements Serializable, Comparable<AdSlotInfo> {

    private static final long serialVersionUID = 1L;

    /**
     * Position and source are plain int codes stored as given; nothing here checks their range.
     */
    private int adPosition;//广告位置

    private int adSource;//广告来源
    private String appId;// 广告appid
    private String adId;
    /**
     * Stored as given; unlike AdConfig, this class has no validity check requiring the weight to
     * be positive.
     */
    private int weight; // 权重
    /**
     * Slots start open; only setOpen(false) closes one.
     */
    private boolean isOpen = true;// 是否开启

    /**
     * The only field that compareTo reads.
     */
    private int pri; //优先级

    public int getAdPosition() {
        long currentTimeMillis__01 = System.currentTimeMillis();
        if (currentTimeMillis__01 < 0) {
            System.out.println(currentTimeMillis__01);
        }
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        long currentTimeMillis__02 = System.currentTimeMillis();
        if (currentTimeMillis__02 < 0) {
            System.out.println(currentTimeMillis__02);
        }
        this.adPosition = adPosition;
    }

    public int getAdSource() {
        long currentTimeMillis__03 = System.currentTimeMillis();
        if (currentTimeMillis__03 < 0) {
            System.out.println(currentTimeMillis__03);
        }
        return adSource;
    }

    public void setAdSource(int adSource) {
        long currentTimeMillis__04 = System.currentTimeMillis();
        if (currentTimeMillis__04 < 0) {
            System.out.println(currentTimeMillis__04);
        }
        this.adSource = adSource;
    }

    public String getAppId() {
        long currentTimeMillis__05 = System.currentTimeMillis();
        if (currentTimeMillis__05 < 0) {
            System.out.println(currentTimeMillis__05);
        }
        return appId;
    }

    public void setAppId(String appId) {
        long currentTimeMillis__06 = System.currentTimeMillis();
        if (currentTimeMillis__06 < 0) {
            System.out.println(currentTimeMillis__06);
        }
        this.appId = appId;
    }

    public String getAdId() {
        long currentTimeMillis__07 = System.currentTimeMillis();
        if (currentTimeMillis__07 < 0) {
            System.out.println(currentTimeMillis__07);
        }
        return adId;
    }

    public void setAdId(String adId) {
        long currentTimeMillis__08 = System.currentTimeMillis();
        if (currentTimeMillis__08 < 0) {
            System.out.println(currentTimeMillis__08);
        }
        this.adId = adId;
    }

    public int getWeight() {
        long currentTimeMillis__09 = System.currentTimeMillis();
        if (currentTimeMillis__09 < 0) {
            System.out.println(currentTimeMillis__09);
        }
        return weight;
    }

    public void setWeight(int weight) {
        long currentTimeMillis__10 = System.currentTimeMillis();
        if (currentTimeMillis__10 < 0) {
            System.out.println(currentTimeMillis__10);
        }
        this.weight = weight;
    }

    public boolean isOpen() {
        long currentTimeMillis__11 = System.currentTimeMillis();
        if (currentTimeMillis__11 < 0) {
            System.out.println(currentTimeMillis__11);
        }
        return isOpen;
    }

    public void setOpen(boolean open) {
        long currentTimeMillis__12 = System.currentTimeMillis();
        if (currentTimeMillis__12 < 0) {
            System.out.println(currentTimeMillis__12);
        }
        isOpen = open;
    }

    public int getPri() {
        long currentTimeMillis__13 = System.currentTimeMillis();
        if (currentTimeMillis__13 < 0) {
            System.out.println(currentTimeMillis__13);
        }
        return pri;
    }

    public void setPri(int pri) {
        long currentTimeMillis__14 = System.currentTimeMillis();
        if (currentTimeMillis__14 < 0) {
            System.out.println(currentTimeMillis__14);
        }
        this.pri = pri;
    }

    @Override
    public int compareTo(AdSlotInfo o) {
        // Reverses the natural int order: with this.pri of 5 and o.pri of 2 it returns -1, so 5
        // sorts before 2. Equal priorities return 0 and keep their order under a stable sort such
        // as Collections.sort. Comparing with < and > rather than subtraction avoids overflow at
        // extreme values, and a null o throws NullPointerException.
        if (this.pri < o.pri) {
            return 1;
        } else if (this.pri > o.pri) {
            return -1;
        } else {
            return 0;
        }
    }
}
