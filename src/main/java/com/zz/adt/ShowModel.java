/*
 * Wraps one NativeAdResponse, set by the constructor and replaceable through setNar; nothing else
 * is held.
 */
package com.zz.adt;

public class ShowModel {
    private NativeAdResponse nar;


    public ShowModel(NativeAdResponse response) {
        this.nar = response;
    }

    public NativeAdResponse getNar() {
        return nar;
    }

    public void setNar(NativeAdResponse nar) {
        this.nar = nar;
    }
}
