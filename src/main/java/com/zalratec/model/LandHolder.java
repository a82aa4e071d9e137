/*
 * Wraps a single LandTarget so it can be passed or serialized as one object; the target stays null
 * until setLand is called and is returned as stored.
 */
package com.zalratec.model;

import java.io.Serializable;

public class LandHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private LandTarget land;

    public static long getSerialVersionUID() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return serialVersionUID;
    }

    public LandTarget getLand() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return land;
    }

    public void setLand(LandTarget land) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.land = land;
    }
}
