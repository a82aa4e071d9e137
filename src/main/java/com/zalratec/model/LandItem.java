package com.zalratec.model;

/**
 * Public fields with no accessors. land uses the nested LandModel.LandAction type, not LandTarget.
 */
public class LandItem {
    public String img;
    public String title;
    public LandModel.LandAction land;

    public LandItem() {

    }
}
