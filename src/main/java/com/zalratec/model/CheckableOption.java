/*
 * Checkable list entry with a title, an integer id and a checked state. It uses the ListItem
 * adapter contract and serializes whole.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class CheckableOption implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;
    private String itemTitle;
    private int itemId;
    /**
     * Defaults to unchecked; only the full constructor or setCheck changes it.
     */
    private boolean check = false;

    public CheckableOption() {

    }

    public CheckableOption(String title, int id, boolean check) {
        itemTitle = title;
        itemId = id;
        this.check = check;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String title) {
        itemTitle = title;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int id) {
        itemId = id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
