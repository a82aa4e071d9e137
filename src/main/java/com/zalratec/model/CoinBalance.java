/*
 * Carries two integer balances, coin and coupon, each 0 until set, as a serializable value object
 * with no arithmetic or validation of its own.
 */
package com.zalratec.model;

import java.io.Serializable;

public class CoinBalance implements Serializable {
    private static final long serialVersionUID = 1L;

    private int coin;

    private int coupon;

    /**
     * Static accessor for the serialization version constant, which is fixed at 1L. Changing that
     * constant would make objects serialized under the old value fail to deserialize.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public int getCoin() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return coin;
    }

    public void setCoin(int coin) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.coin = coin;
    }

    public int getCoupon() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return coupon;
    }

    public void setCoupon(int coupon) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.coupon = coupon;
    }

}
