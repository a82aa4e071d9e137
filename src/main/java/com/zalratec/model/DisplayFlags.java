/*
 * Pair of boolean display switches with getters and setters.
 */
package com.zalratec.model;

public class DisplayFlags {

    /**
     * Package-private, so same-package code can read them without the getters; both start false.
     */
    boolean isShowAlipay = false;
    boolean isShowSearch = false;

    public boolean isShowAlipay() {
        return isShowAlipay;
    }

    public void setIsShowAlipay(boolean isShowAlipay) {
        this.isShowAlipay = isShowAlipay;
    }

    public boolean isShowSearch() {
        return isShowSearch;
    }

    public void setIsShowSearch(boolean isShowSearch) {
        this.isShowSearch = isShowSearch;
    }
}
