package com.zz.adt;

/**
 * Ad source kinds, each carrying a fixed integer code that getValue returns; none uses -1.
 */
public enum Adv_Type {
    gdt(2),
    bai_du(3),
    self(1),
    tt(4),
    gg(5),
    fb(6),
    applovin(7),
    none(-1);


    int value;

    Adv_Type(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
