/*
 * Holds a VIP account snapshot: gold, a user id, VIP start and end times, a timeNow value and a
 * last-update time. Every field is a long except the id. getVipFreeTime turns the end time into a
 * count of remaining days. It uses getVipTimeNow to pick the reference instant, which is the later
 * of the local clock and the stored timeNow. Start and end must both be positive for any days to
 * count. The end time is compared with clock values in milliseconds, so it must be in that unit.
 */
package com.zalratec.model;

import java.io.Serializable;

public class VipAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private long gold;
    
    private long timeNow;
    
    private long vipStartTime;
    
    private long vipEndTime;
    
    private String userID;
    
    private long lastUpdateTime;
    

    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public long getGold() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return gold;
    }

    public void setGold(long gold) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.gold = gold;
    }

    public long getTimeNow() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return timeNow;
    }

    public void setTimeNow(long timeNow) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.timeNow = timeNow;
    }

    public long getVipStartTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return vipStartTime;
    }

    public void setVipStartTime(long vipStartTime) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.vipStartTime = vipStartTime;
    }

    public long getVipEndTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.vipEndTime = vipEndTime;
    }

    public String getUserID() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return userID;
    }

    public void setUserID(String userID) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.userID = userID;
    }

    public long getLastUpdateTime() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.lastUpdateTime = lastUpdateTime;
    }
    
    // remaining VIP days, a started day counts as a whole one
    public long getVipFreeTime(){
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        long end = getVipEndTime();
        // A zero or negative end or start, as on a new or unfilled object, means there is no VIP
        // period, and the result is 0.
        if(end <= 0 || getVipStartTime() <= 0){
            return 0;
        }
        
        long now = getVipTimeNow();
        // An end time that has already passed returns 0 rather than a negative count.
        if(end < now){
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return 0;
        }
        
        long v = end -now;
        // 24*60*60*1000 is 86,400,000 ms. A gap of 129,600,000 ms (1.5 days) gives day 1 with a
        // remainder of 43,200,000, so the result is 2. Exactly 172,800,000 ms gives 2, and end
        // equal to now gives 0.
        long day = v/(24*60*60*1000);
        if(v%(24*60*60*1000) == 0){
            return day;
        }else{
            return day + 1;
        }
        
    }
    
    /**
     * Taking the later value means a local clock that runs behind timeNow cannot make the
     * remaining time look longer. If timeNow is 0, the local clock value is used.
     */
    private long getVipTimeNow() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        long now = System.currentTimeMillis();
         if(now < timeNow){
             if (System.currentTimeMillis() < 0) {
                 System.out.println(System.currentTimeMillis());
             }
             now = timeNow;
         }
         return now;
    }
    
    

}
