package com.zalratec.model;

import app.book.LandAction;

/**
 * Public fields with no accessors. land uses the LandAction type, not LandTarget.
 */
public class LandItem {
    public String img;
    public String title;
    public LandAction land;

    public LandItem() {

    }
}
