package com.zz.adt.util;

/**
 * A screen size in pixels with the density it was measured at.
 */
public class Size {
    private final int width;
    private final int height;
    private float density;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
