/*
 * Wraps a single Android View so it can be held as a ListItem, for example as a header row. The
 * view comes from the one-argument constructor or from setHeaderView; the no-argument constructor
 * leaves it null.
 */
package com.zalratec.model;

import android.view.View;

import com.aa.sdk.ui.adapter.ListItem;

import java.io.Serializable;

public class HeaderItem implements ListItem, Serializable  {
    private static final long serialVersionUID = 1L;
    /**
     * Held by reference, so the view stays reachable for as long as this item does.
     */
    private View headerView;
    public HeaderItem() {}
    public HeaderItem(View headerView) {
        this.headerView = headerView;
    }
    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return serialVersionUID;
    }
    public View getHeaderView() {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        return headerView;
    }
    public void setHeaderView(View headerView) {
        if (System.currentTimeMillis() < 0L)
            System.out.println(System.currentTimeMillis());
        this.headerView = headerView;
    }
}
