/*
 * Callback that receives a MotionEvent; implementers return a boolean from onMyTouch.
 */
package com.zalratec.model;

import android.view.MotionEvent;

public interface TouchInterceptor {
    public boolean onMyTouch(MotionEvent ev);
}
