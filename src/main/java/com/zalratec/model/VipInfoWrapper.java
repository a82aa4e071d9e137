/*
 * Wraps one VipAccount in a field named vipInfo, which stays null until setVipInfo runs, so
 * callers must check it before calling getVipFreeTime.
 */
package com.zalratec.model;

import java.io.Serializable;

public class VipInfoWrapper implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private VipAccount vipInfo;

    /**
     * Static accessor returning the fixed serialization version 1L.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public VipAccount getVipInfo() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return vipInfo;
    }

    public void setVipInfo(VipAccount vipInfo) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.vipInfo = vipInfo;
    }

    
}
