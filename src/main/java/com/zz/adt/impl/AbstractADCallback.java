/*
 * Callback contract for an ad's failure, click, dismissal and display events.
 */
package com.zz.adt.impl;

public interface AbstractADCallback {
    void onAdFailed(Object data);
    void onAdClick(Object data);
    void onAdDismissed();
    void onAdPresent(Object data);

}
