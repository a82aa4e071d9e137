/*
 * Holds one coupon record: owner, value, end date, source, device type, channel, platform,
 * creation time and record id. It carries only data, and unlike Coupon it has no usability or
 * expiry check. A caller that needs those checks has to apply Coupon's end-date logic itself.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 优惠券记录
 */
public class CouponRecord implements ListItem, Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
    /**
     * Int value of the record, the same type as Coupon.coupon; no range is enforced here.
     */
    private int coupon;
    /**
     * The same long type as Coupon.endDate, so this value, coupon and addTime can be passed
     * straight into Coupon's four-argument constructor. No status is held here for its fourth
     * argument.
     */
    private long endDate;
    private String source;
    private String deviceType;
    private String channelId;
    private String platform;
    private long addTime;
    /**
     * Record identifier string, the last argument of the full constructor; nothing here checks it
     * for uniqueness.
     */
    private String id;
    /**
     * Leaves every String null and both numbers 0, for callers that fill the fields through the
     * setters.
     */
    public CouponRecord() {
    }

    /**
     * Arguments are positional and six of them are Strings, so swapping source, deviceType,
     * channelId or platform still compiles. Keep this order: userId, coupon, endDate, source,
     * deviceType, channelId, platform, addTime, id.
     */
    public CouponRecord(String userId, int coupon, long endDate, String source, String deviceType, String channelId, String platform, long addTime, String id) {
        this.userId = userId;
        this.coupon = coupon;
        this.endDate = endDate;
        this.source = source;
        this.deviceType = deviceType;
        this.channelId = channelId;
        this.platform = platform;
        this.addTime = addTime;
        this.id = id;
    }

    public String getUserId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return userId;
    }

    public void setUserId(String userId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.userId = userId;
    }

    public int getCoupon() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return coupon;
    }

    public void setCoupon(int coupon) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.coupon = coupon;
    }

    public long getEndDate() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return endDate;
    }

    public void setEndDate(long endDate) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.endDate = endDate;
    }

    public String getSource() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return source;
    }

    public void setSource(String source) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.source = source;
    }

    public String getDeviceType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.deviceType = deviceType;
    }

    public String getChannelId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return channelId;
    }

    public void setChannelId(String channelId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.channelId = channelId;
    }

    public String getPlatform() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return platform;
    }

    public void setPlatform(String platform) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.platform = platform;
    }

    public long getAddTime() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return addTime;
    }

    public void setAddTime(long addTime) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.addTime = addTime;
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
}
