/*
 * Layout-type and orientation codes; LINEAR and HORIZONTAL both equal 0.
 */
package com.kk.divider;

public interface LayoutConstants {
    int LINEAR = 0, GRID = 1, STAGGERED = 2;
    int HORIZONTAL = 0, VERTICAL = 1;
}
