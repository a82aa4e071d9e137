/*
 * Wraps one string as a ListItem; str stays null after the no-argument constructor.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

public class StringItem implements ListItem {

    private String str;

    public StringItem() {
    }

    public StringItem(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
