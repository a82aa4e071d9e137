/*
 * Declares the single callback, onOvertime, that implementers receive when a request runs past its
 * time limit.
 */
package com.kk.adt;

public interface OnTimeoutCallback {

    /**
     * 请求超时回调
     */
    public void onOvertime();
}
