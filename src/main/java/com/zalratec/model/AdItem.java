/*
 * Holds one ad entry for a list adapter: a type string, a title and a live View to show. The View
 * field is transient, so serialization drops it and a deserialized AdItem has a null view, while
 * type and title survive. Callers must attach a view again with setAdvView before showing such a
 * copy.
 */
package com.zalratec.model;

import android.view.View;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

/**
 * 广告条目
 */
public class AdItem implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String davTitle;
    /**
     * Java serialization never writes this field, so after deserialization it stays null until
     * setAdvView is called.
     */
    private transient View advView;

    public AdItem() {
    }

    /**
     * Leaves type null; only setType fills it.
     */
    public AdItem(String davTitle, View advView) {
        this.davTitle = davTitle;
        this.advView = advView;
    }

    public String getType() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return type;
    }

    public void setType(String type) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.type = type;
    }

    public String getDavTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return davTitle;
    }

    public void setDavTitle(String davTitle) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.davTitle = davTitle;
    }

    public View getAdvView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return advView;
    }

    public void setAdvView(View advView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.advView = advView;
    }
}
