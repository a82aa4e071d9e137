/*
 * Serializable list item holding only a title and an integer id under the adapter's ListItem type,
 * with no check state.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class TitledItem implements ListItem, Serializable {
    private static final long serialVersionUID = 1L;

    private String itemTitle;
    /**
     * Zero under the no-argument constructor until setItemId runs.
     */
    private int itemId;

    public TitledItem() {

    }

    public TitledItem(String title, int id) {
        itemTitle = title;
        itemId = id;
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

}
