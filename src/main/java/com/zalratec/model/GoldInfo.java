/*
 * Wraps a single gold count, which is 0 until setGold is called. No bound or sign check is
 * applied, so a negative value is stored as given.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 金币信息
 */
public class GoldInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int gold; //金币数量

    public int getGold() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return gold;
    }

    public void setGold(int gold) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.gold = gold;
    }
}
