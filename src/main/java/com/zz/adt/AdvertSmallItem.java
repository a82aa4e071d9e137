/*
 * Mutable holder for two ints, a drawing start Y and a height, with plain accessors; both default
 * to zero.
 */
package com.zz.adt;

public class AdvertSmallItem {
    private int drawStartY;
    private int height;

    public int getDrawStartY() {
        return drawStartY;
    }

    public void setDrawStartY(int drawStartY) {
        this.drawStartY = drawStartY;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
