/*
 * Groups a named list of BagBook entries with a position value, as a serializable record with
 * plain accessors. No constructor is declared, so a fresh instance has a null name, a null list
 * and position 0 until setters run.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class BookBagGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<BagBook> bookBags;
    private int position;

    /**
     * Static, so it reports the class constant 1 without needing an instance.
     */
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public String getName() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return name;
    }

    public void setName(String name) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.name = name;
    }

    public List<BagBook> getBookBags() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return bookBags;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getBookBags.
     */
    public void setBookBags(List<BagBook> bookBags) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.bookBags = bookBags;
    }

    public int getPosition() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return position;
    }

    public void setPosition(int position) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.position = position;
    }
}
