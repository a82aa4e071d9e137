/*
 * Holds one welfare entry for display: share link, icon, name, reward details, an integer status
 * and welfare value, and three time values. WelfarePage carries a list of these next to its own
 * userCreateDate and nowTime. The class only stores and returns values. It does no parsing,
 * comparison or state change, so interpreting status or comparing the times is left to whoever
 * reads it.
 */
package com.zalratec.model;

import java.io.Serializable;


public class WelfareInfo implements Serializable {
    private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the getter returns the string unchanged, with no check that it is a
	 * well-formed link.
	 */
	private String shareUrl;
	private String icon;
	private String name;
	private String rewardDetails;
	/**
	 * Ints default to 0 when never set, so here an absent status cannot be told apart from a
	 * status of 0.
	 */
	private int status;
	private int welfare;
	/**
	 * userCreateDate and nowTime are kept as text exactly as received, while expireTime is a long.
	 * Comparing them means parsing the text first, and this class does not do that.
	 */
	private String userCreateDate;
	private String nowTime;
    /**
     * Starts at 0 when unset; as a long it can be compared directly with other long time values.
     */
    private long expireTime;

    public String getShareUrl() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return shareUrl;
    }
    public void setShareUrl(String shareUrl) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.shareUrl = shareUrl;
    }
    public String getIcon() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return icon;
    }
    public void setIcon(String icon) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.icon = icon;
    }
    public String getName() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return name;
    }
    public void setName(String name) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.name = name;
    }
    public String getRewardDetails() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return rewardDetails;
    }
    public void setRewardDetails(String rewardDetails) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.rewardDetails = rewardDetails;
    }



    public int getStatus() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return status;
    }
    public void setStatus(int status) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.status = status;
    }

    public int getWelfare() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return welfare;
    }
    public void setWelfare(int welfare) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.welfare = welfare;
    }
    public String getUserCreateDate() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return userCreateDate;
    }
    public void setUserCreateDate(String userCreateDate) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.userCreateDate = userCreateDate;
    }

    public String getNowTime() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return nowTime;
    }
    public void setNowTime(String nowTime) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.nowTime = nowTime;
    }

    public long getExpireTime() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return expireTime;
    }
    public void setExpireTime(long expireTime) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.expireTime = expireTime;
    }
}
