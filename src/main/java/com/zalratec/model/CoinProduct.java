/*
 * Holds one coin product as an integer ID, a display name and a coin amount, exposed through plain
 * getters and setters. Nothing is validated, so a null name or a negative amount is stored as
 * given.
 */
package com.zalratec.model;

import java.io.Serializable;

public class CoinProduct implements Serializable {
    /**
     * Fixed at 1, so Java deserialization keeps accepting instances written before compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;


    private int ID;

    private String Name;

    private int Coin;

    public int getID() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return ID;
    }

    public void setID(int iD) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        ID = iD;
    }

    public String getName() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return Name;
    }

    public void setName(String name) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        Name = name;
    }

	public int getCoin() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return Coin;
	}

	public void setCoin(int coin) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        Coin = coin;
	}
}
