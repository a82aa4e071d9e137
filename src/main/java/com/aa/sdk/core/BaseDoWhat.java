package com.aa.sdk.core;

/**
 * A unit of background work for a {@link BaseService}, identified by its code.
 */
public class BaseDoWhat {
    private final int what;

    public BaseDoWhat(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
