/*
 * Describes one claimed reward as a list row: prize icon, prize name, the claimer's nickname and
 * the claim time, all kept as plain strings. It implements ListItem so it can sit in an adapter
 * list, and Serializable so it can travel inside an AwardPage, which is itself serializable.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class AwardRecord implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An icon reference string, not a loaded image.
	 */
	private String giftIcon;//奖品图标
    private String giftName;//领取奖励名称
    private String nickName;//领取人的昵称
    /**
     * Kept as text exactly as set; nothing here parses or formats it, so any sorting or display
     * format is the caller's job.
     */
    private String awardTime;//领取时间

    public String getGiftIcon() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.giftIcon = giftIcon;
    }

    public String getGiftName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return giftName;
    }

    public void setGiftName(String giftName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.giftName = giftName;
    }

    public String getNickName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.nickName = nickName;
    }

    public String getAwardTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return awardTime;
    }

    public void setAwardTime(String awardTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.awardTime = awardTime;
    }
}
