/*
 * Models one welfare screen: userCreateDate and nowTime as text, a list of WelfareInfo entries and
 * a single WelfareBanner under moreWelfare. It is a plain Serializable holder; every field starts
 * null, and the getters and setters pass values and list references through unchanged.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;


public class WelfarePage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each WelfareInfo has the same two text fields, and nothing here keeps the page values and
     * the entry values in step.
     */
    private String userCreateDate;
    private String nowTime;
    private List<WelfareInfo> welfares;

    /**
     * Null unless set, so readers must handle a page with no banner.
     */
    private WelfareBanner moreWelfare;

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

    public List<WelfareInfo> getWelfares() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return welfares;
    }

    public void setWelfares(List<WelfareInfo> welfares) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.welfares = welfares;
    }

    public WelfareBanner getMoreWelfare() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return moreWelfare;
    }

    public void setMoreWelfare(WelfareBanner moreWelfare) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.moreWelfare = moreWelfare;
    }
}
