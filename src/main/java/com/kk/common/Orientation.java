/*
 * Has two lowercase constants, so Orientation.valueOf accepts only lowercase names.
 */
package com.kk.common;

public enum Orientation {
    horizontal, vertical

}
