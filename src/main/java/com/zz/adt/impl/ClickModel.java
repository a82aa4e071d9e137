/*
 * Records which ad a click came from: the ad id, the ad type and an int from code. Build it with
 * getInstance(from) and the setters, which return this so calls can chain.
 */
package com.zz.adt.impl;

import com.zz.adt.Adv_Type;

public class ClickModel {
    private String adId;
    private Adv_Type advType;
    private int from;

    public ClickModel() {
    }

    public ClickModel(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public static ClickModel getInstance(int from){
        return new ClickModel(from);
    }

    public String getAdId() {
        return adId;
    }

    public ClickModel setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public Adv_Type getAdvType() {
        return advType;
    }

    public ClickModel setAdvType(Adv_Type advType) {
        this.advType = advType;
        return this;
    }

    @Override
    public String toString() {
        // Prints null for the type when none is set, instead of calling name() on a null value.
        return "ClickModel:{" +
                "adId:" + adId +
                ";adType:" + (advType == null ? null : advType.name()) +
                '}';
    }
}
