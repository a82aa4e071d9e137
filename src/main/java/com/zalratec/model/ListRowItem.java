/*
 * One row of a list, with a title, right-hand text, a color int for that text and a numeric id. It
 * implements the SDK ListItem interface, so an adapter typed on ListItem can hold it. The rest are
 * plain accessors, apart from two static factories that return new Filler and Placeholder objects
 * for use alongside the rows.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class ListRowItem implements ListItem,Serializable{

    private static final long serialVersionUID = 1L;

    private String itemTitle;
    private String rightTv;
    /**
     * The id is chosen by the caller; the class does not check it for uniqueness.
     */
    private int itemId;
    /**
     * The color is stored as a plain int; nothing here converts or validates it.
     */
    private int rightTvColor;

    public ListRowItem() {
    }
    /**
     * ListItem is an interface, so the explicit super() reaches only Object's constructor.
     */
    public ListRowItem(String itemTitle, String rightTv, int itemId, int rightTvColor) {
        super();
        this.itemTitle = itemTitle;
        this.rightTv = rightTv;
        this.itemId = itemId;
        this.rightTvColor = rightTvColor;
    }
    public String getItemTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return itemTitle;
    }
    public void setItemTitle(String itemTitle) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.itemTitle = itemTitle;
    }
    public String getRightTv() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rightTv;
    }
    public void setRightTv(String rightTv) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rightTv = rightTv;
    }
    public int getItemId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return itemId;
    }
    public void setItemId(int itemId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.itemId = itemId;
    }
    public int getRightTvColor() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rightTvColor;
    }
    public void setRightTvColor(int rightTvColor) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rightTvColor = rightTvColor;
    }

    /**
     * Returns a new Filler on every call, so callers never share one instance.
     */
    public static Filler getLineSItem(){
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Filler();
    }

    /**
     * Like getLineSItem, this builds a fresh object per call, here a Placeholder.
     */
    public static Placeholder getLineBItem(){
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return new Placeholder();
    }

}
