/*
 * Wraps only the primaryTitle list of TitleItem, the same list that HomePage carries, as a
 * separate serializable object.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class TitleList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TitleItem> primaryTitle;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<TitleItem> getPrimaryTitle() {
        return primaryTitle;
    }

    public void setPrimaryTitle(List<TitleItem> data) {
        this.primaryTitle = data;
    }
}
