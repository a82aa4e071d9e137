/*
 * Describes one membership plan for a selectable list: level id and name, an auto-renew flag,
 * length in days, a gold amount, and current and original prices. When no name is set,
 * getLevelName builds a label from dayNum, and cloneSelf makes a copy that carries only the
 * numeric terms. No constructor sets id, isAuto or levelName; only the setters fill them.
 */
package com.zalratec.model;

import app.util.StringUtils;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 会员项目
 */
public class MembershipPlan implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String levelId;
    private boolean isAuto;//是否自动续费
    private String levelName;
    private int dayNum;   //有效期
    private int goldNum;  //金豆数量
    /**
     * Prices are floats, so decimal amounts such as 0.1 are not held exactly; round or format them
     * before showing or comparing.
     */
    private float newPrice; //现价
    private float oldPrice; //原价

    public MembershipPlan() {

    }

    /**
     * Delegates with a null levelId, so a plan built this way has no level until setLevelId is
     * called.
     */
    public MembershipPlan(int dayNum, int goldNum, float newPrice, float oldPrice) {
        this(null, dayNum, goldNum, newPrice, oldPrice);
    }

    public MembershipPlan(String levelId, int dayNum, int goldNum, float newPrice, float oldPrice) {
        this.levelId = levelId;
        this.dayNum = dayNum;
        this.goldNum = goldNum;
        this.newPrice = newPrice;
        this.oldPrice = oldPrice;
    }

    public String getId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return id;
    }

    public void setId(String id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.id = id;
    }

    public String getLevelId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return levelId;
    }

    public void setLevelId(String levelId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.levelId = levelId;
    }

    public boolean isAuto() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return isAuto;
    }

    public void setAuto(boolean isAuto) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.isAuto = isAuto;
    }

    public String getLevelName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // When isEmptyV2 reports no name, the label comes from dayNum: 0 gives the
        // continuous-monthly text, and any other value gives whole months by integer division. For
        // example, 90 gives "3个月", and 45 also rounds down, to "1个月".
        if (StringUtils.isEmptyV2(levelName)) {
            return dayNum == 0 ? "连续包月" : dayNum / 30 + "个月";
        } else {
            return levelName;
        }
    }

    public void setLevelName(String levelName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.levelName = levelName;
    }

    public int getDayNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.dayNum = dayNum;
    }

    public int getGoldNum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.goldNum = goldNum;
    }

    public float getOldPrice() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return oldPrice;
    }

    public void setOldPrice(float oldPrice) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.oldPrice = oldPrice;
    }

    public float getNewPrice() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return newPrice;
    }

    public void setNewPrice(float newPrice) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.newPrice = newPrice;
    }

    /**
     * Copies only dayNum, goldNum, newPrice and oldPrice through the four-argument constructor.
     * The copy's id and levelId are null, isAuto is false and levelName is unset, so a caller that
     * needs them must set them again on the copy.
     */
    public MembershipPlan cloneSelf() {
        return new MembershipPlan(dayNum, goldNum, newPrice, oldPrice);
    }
}
